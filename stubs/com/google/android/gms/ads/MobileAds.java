// Stand-in for the Google Mobile Ads SDK's MobileAds (play-services-ads), which no registry here serves.
// No network: initialize and setRequestConfiguration only accept.
package com.google.android.gms.ads;

import android.content.Context;

import androidx.annotation.NonNull;

public class MobileAds {
    private static RequestConfiguration requestConfiguration;

    private MobileAds() {
    }

    public static void initialize(@NonNull Context context) {
    }

    public static void setRequestConfiguration(@NonNull RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }
}
