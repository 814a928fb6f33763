// Stand-in for the Google Mobile Ads SDK's FullScreenContentCallback: shown and dismissed events of a
// full-screen (interstitial or app-open) ad.
package com.google.android.gms.ads;

import androidx.annotation.NonNull;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
