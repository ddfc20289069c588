/*
 * Reads this app's version name from the package manager, returning an empty string if its own
 * package is not found.
 */
package com.galbezo.app.whitenotes.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInfo {

    public static String version(Context context) {
        try {
            return context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0)
                    .versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
