/*
 * Null-tolerant string helpers: null counts as empty, and null becomes the empty string.
 */
package com.galbezo.app.whitenotes.util;

public class StringHelper {

    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    public static String nonNullString(String str) {
        return str == null ? "" : str;
    }
}
