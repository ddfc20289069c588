// Stand-in for AdMob's AdRequest, because the Google Mobile Ads SDK is not served by any registry here.
// Carries nothing: the stand-in serves no ads.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
