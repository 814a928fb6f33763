// Stand-in for the Google Mobile Ads SDK's NativeAd: a blank native ad with no content.
package com.google.android.gms.ads.nativead;

import androidx.annotation.NonNull;

public class NativeAd {

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(@NonNull NativeAd nativeAd);
    }
}
