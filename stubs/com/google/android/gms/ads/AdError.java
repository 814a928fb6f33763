// Stand-in for the Google Mobile Ads SDK's AdError. The stand-in's loads never fail; a show fails only on
// a finishing activity, which is when one is made.
package com.google.android.gms.ads;

public class AdError {
}
