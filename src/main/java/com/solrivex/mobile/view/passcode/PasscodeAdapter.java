package com.solrivex.mobile.view.passcode;

import android.widget.BaseAdapter;

import com.solrivex.mobile.view.passcode.models.PasscodeItem;

/**
 * Adapter a PasscodeView takes: each position is one key, described by a PasscodeItem.
 */
public abstract class PasscodeAdapter extends BaseAdapter {

    @Override
    public abstract PasscodeItem getItem(int position);

    @Override
    public long getItemId(int position) {
        return position;
    }
}
