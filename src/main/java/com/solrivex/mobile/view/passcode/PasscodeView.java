package com.solrivex.mobile.view.passcode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * Keypad: a three-column grid of the keys its PasscodeAdapter gives. A tapped key reports its
 * position and its item's value.
 */
public class PasscodeView extends GridView {

    public PasscodeView(Context context) {
        this(context, null);
    }

    public PasscodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(3);
    }

    @Override
    public PasscodeAdapter getAdapter() {
        return (PasscodeAdapter) super.getAdapter();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        super.setOnItemClickListener(listener);
    }

    /**
     * Item click with the key's value; it is an AdapterView.OnItemClickListener, so the grid's
     * own clicks reach it.
     */
    public interface OnItemClickListener extends AdapterView.OnItemClickListener {
        void onItemClick(PasscodeView adapterView, int position, View view, String value);

        @Override
        default void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            PasscodeView passcodeView = (PasscodeView) parent;
            onItemClick(passcodeView, position, view, passcodeView.getAdapter().getItem(position).getValue());
        }
    }
}
