/*
 * Creates and shows ads. One interstitial is built on first use and kept in a static field; it is
 * loaded when created and reloaded each time it is closed. Banners are loaded on demand with a new
 * default request.
 */
package com.galbezo.app.whitenotes.util;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Ads {

    private static final String INTERSTITIAL_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    private static InterstitialAd interstitialAd;

    public static InterstitialAd setupInterstitialAd(Context context) {
        // Later calls return the cached ad, so any context passed after the first call is ignored.
        if (interstitialAd != null) {
            return interstitialAd;
        } else {
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(INTERSTITIAL_ID);
            loadInterstitialAd(interstitialAd);
            return interstitialAd;
        }
    }

    public static AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    public static void loadBannerAd(AdView adView) {
        adView.loadAd(createAdRequest());
    }

    public static void loadInterstitialAd(InterstitialAd interstitialAd) {
        interstitialAd.loadAd(createAdRequest());

        // Preload the next interstitial as soon as the current one is dismissed
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                interstitialAd.loadAd(createAdRequest());
            }
        });
    }

    public static void showInterstitialAd(InterstitialAd interstitialAd) {
        // If the ad has not finished loading, or its load failed, nothing is shown and the call
        // has no effect.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

}
