// Stand-in for the Google Mobile Ads SDK's AdListener: the load events of a banner or native ad.
package com.google.android.gms.ads;

import androidx.annotation.NonNull;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
    }
}
