// Stand-in for the Google Mobile Ads SDK's AdError. The stand-in's loads and shows never fail, so none is
// ever made; the type is here for the callbacks that take one.
package com.google.android.gms.ads;

public class AdError {
}
