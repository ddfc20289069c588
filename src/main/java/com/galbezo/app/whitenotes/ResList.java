/*
 * Supplies the app's fixed palettes: text colours, background colours, typefaces and font sizes,
 * each as a list whose index identifies the choice. The colour and font lists are resolved from
 * resources on first request and then cached in static fields for the rest of the process.
 */
package com.galbezo.app.whitenotes;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import java.util.Arrays;
import java.util.List;

public class ResList {
    /**
     * Null until first requested; later calls return the cached list whatever Context they pass.
     */
    private static List<Integer> TEXT_COLOR_LIST = null;
    private static List<Integer> BG_COLOR_LIST = null;
    private static List<Typeface> ULTIMATE_FONT_LIST = null;
    /**
     * Font sizes need no resources, so they are fixed at class load.
     */
    private static final List<Integer> FONT_SIZE_LIST = Arrays.asList(12, 14, 18, 24, 30);

    /**
     * Arrays.asList gives a fixed-size list, so callers can read by index but cannot add or remove
     * colours.
     */
    public static List<Integer> getTextColorList(Context context) {
        if (TEXT_COLOR_LIST == null) {
            TEXT_COLOR_LIST = Arrays.asList(
                    ContextCompat.getColor(context, R.color.bg_pink),      // 0
                    ContextCompat.getColor(context, R.color.tc_yellow),   // 1
                    ContextCompat.getColor(context, R.color.tc_pink),     // 2
                    ContextCompat.getColor(context, R.color.tc_green),    // 3
                    ContextCompat.getColor(context, R.color.tc_orange),   // 4
                    ContextCompat.getColor(context, R.color.tc_sky),      // 5
                    ContextCompat.getColor(context, R.color.tc_white)    // 6
            );
        }

        return TEXT_COLOR_LIST;
    }

    public static List<Integer> getBackgroundColorList(Context context) {
        if (BG_COLOR_LIST == null) {
            BG_COLOR_LIST = Arrays.asList(
                    ContextCompat.getColor(context, R.color.bg_pink),  // 0
                    ContextCompat.getColor(context, R.color.bg_yellow),   // 1
                    ContextCompat.getColor(context, R.color.bg_pink), // 2
                    ContextCompat.getColor(context, R.color.bg_green),    // 3
                    ContextCompat.getColor(context, R.color.bg_orange),   // 4
                    ContextCompat.getColor(context, R.color.bg_sky),  // 5
                    ContextCompat.getColor(context, R.color.bg_black)   // 6
            );
        }

        return BG_COLOR_LIST;
    }

    /**
     * Typeface loading is the slowest of these lookups, which is why the result is cached after
     * the first call.
     */
    public static List<Typeface> getFontFamilyList(Context context) {
        return ultimateFontList(context);
    }

    private static List<Typeface> ultimateFontList(Context context) {
        if (ULTIMATE_FONT_LIST == null) {
            ULTIMATE_FONT_LIST = Arrays.asList(
                    ResourcesCompat.getFont(context, R.font.open_sans), // 0
                    ResourcesCompat.getFont(context, R.font.roboto_slab), // 1
                    ResourcesCompat.getFont(context, R.font.lobster_two), // 2
                    ResourcesCompat.getFont(context, R.font.architects_daughter), // 3
                    ResourcesCompat.getFont(context, R.font.carter_one), // 4
                    ResourcesCompat.getFont(context, R.font.cookie), // 5
                    ResourcesCompat.getFont(context, R.font.mclaren),  // 6
                    ResourcesCompat.getFont(context, R.font.oregano)  // 7
            );
        }

        return ULTIMATE_FONT_LIST;
    }

    /**
     * Returns the same shared list on every call.
     */
    public static List<Integer> getFontSizeList() {
        return FONT_SIZE_LIST;
    }
}
