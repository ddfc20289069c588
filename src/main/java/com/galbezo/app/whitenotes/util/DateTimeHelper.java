/*
 * Formats note timestamps for display, either by parsing a stored text timestamp or from epoch
 * milliseconds. It also supplies the current time in milliseconds.
 */
package com.galbezo.app.whitenotes.util;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateTimeHelper {

    public static final String PATTERN_NOTE_TIMESTAMP = "yyyy-MM-dd HH:mm:ss";
    public static final String PATTERN_NOTE_LIST_LAST_MODIFIED = "EEE MMM d, h:mm a";
    public static final String PATTERN_NOTE_DETAIL_LAST_MODIFIED = "EEE MMM d 'at' h:mm a";

    public static String formatDateTime(String timestamp, String pattern) {
        try {
            // The input must match the stored timestamp pattern. Any parse or format error,
            // including null input, returns an empty string instead of throwing.
            Date date = new SimpleDateFormat(PATTERN_NOTE_TIMESTAMP).parse(timestamp);
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            sdf.setTimeZone(TimeZone.getDefault());
            return sdf.format(date);
        } catch (Exception e) {
            return "";
        }
    }

    public static String formatDateTime(long timestamp, String pattern) {
        try {
            return new SimpleDateFormat(pattern).format(new Date(timestamp));
        } catch (Exception e) {
            return "";
        }
    }

    public static long getCurrentTimestamp() {
        // Wrapping the value in Timestamp and calling getTime returns the same epoch milliseconds
        // that the calendar holds.
        return new Timestamp(Calendar.getInstance().getTimeInMillis()).getTime();
    }

}
