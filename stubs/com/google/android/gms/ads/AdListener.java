// Stand-in for AdMob's AdListener, because the Google Mobile Ads SDK is not served by any registry here.
// The stand-in loads no ads, so it never calls a listener.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
