// Stand-in for the Google native ads template view (nativetemplates TemplateView, never published as a
// library): a frame that takes the native ad and shows it as a plain placeholder.
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.nativead.NativeAd;

public class TemplateView extends FrameLayout {
    private NativeAd nativeAd;

    public TemplateView(@NonNull Context context) {
        super(context);
    }

    public TemplateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TemplateView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The ad's headline, media and other assets are never read or shown here, unlike the template,
     * which fills its layout from the ad.
     */
    public void setNativeAd(@NonNull NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        removeAllViews();
        TextView placeholder = new TextView(getContext());
        placeholder.setText("Ad");
        placeholder.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        placeholder.setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
        placeholder.setGravity(Gravity.CENTER);
        int padding = Math.round(24 * getResources().getDisplayMetrics().density);
        placeholder.setPadding(padding, padding, padding, padding);
        addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
