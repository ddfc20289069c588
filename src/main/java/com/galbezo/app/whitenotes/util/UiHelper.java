/*
 * Small view and toast shortcuts; the visibility setters do nothing for a null view, such as a
 * findViewById that found nothing.
 */
package com.galbezo.app.whitenotes.util;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

public class UiHelper {

    public static void viewGone(View view) {
        if (view != null)
            view.setVisibility(View.GONE);
    }

    public static void viewVisible(View view) {
        if (view != null)
            view.setVisibility(View.VISIBLE);
    }

    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
