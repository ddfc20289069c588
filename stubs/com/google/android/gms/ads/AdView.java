// Stand-in for AdMob's AdView, because the Google Mobile Ads SDK is not served by any registry here.
// An ad service is not rebuilt: an empty FrameLayout that can sit in a layout and never loads or shows an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads nothing: the stand-in serves no ads. */
    public void loadAd(AdRequest adRequest) {
    }
}
