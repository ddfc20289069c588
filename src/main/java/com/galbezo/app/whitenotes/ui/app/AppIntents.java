/*
 * Opens this app's store listing for rating, first through a store app's market: link and, if no
 * app handles that, through the store's web page.
 */
package com.galbezo.app.whitenotes.ui.app;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AppIntents {

    public static void startRatingActivity(Context context) {
        // The listing is chosen by this app's own package name.
        String packageName = context.getPackageName();
        // If no browser handles the fallback either, that second ActivityNotFoundException reaches
        // the caller.
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // No store app, open the store page in a browser
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
