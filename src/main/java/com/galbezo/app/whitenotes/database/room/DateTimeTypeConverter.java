/*
 * Lets Room store Timestamp values as epoch milliseconds in a Long column, with null mapped to
 * null both ways.
 */
package com.galbezo.app.whitenotes.database.room;

import androidx.room.TypeConverter;

import java.sql.Timestamp;

public class DateTimeTypeConverter {

    @TypeConverter
    public static Timestamp fromLong(Long value) {
        return value == null ? null : new Timestamp(value);
    }

    @TypeConverter
    public static Long toLong(Timestamp timestamp) {
        return timestamp == null ? null : timestamp.getTime();
    }
}
