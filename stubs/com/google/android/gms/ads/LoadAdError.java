// Stand-in for the Google Mobile Ads SDK's LoadAdError. The stand-in's loads never fail, so none is ever
// made; the type is here for the callbacks that take one.
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    private LoadAdError() {
    }
}
