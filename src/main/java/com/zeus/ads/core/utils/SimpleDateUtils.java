/*
 * Reads the current device time in the default time zone, returning the date as an eight-digit
 * yyyyMMdd string, the hour of day from 0 to 23, or the minute from 0 to 59.
 */
package com.zeus.ads.core.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SimpleDateUtils {

    public static String getCurrentDay() {
        // A new formatter is built on each call instead of being shared, because a
        // SimpleDateFormat instance keeps mutable state while it formats.
        SimpleDateFormat formatDay = new SimpleDateFormat("yyyyMMdd");
        return formatDay.format(new Date(System.currentTimeMillis()));
    }

    public static int getCurrentHour() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(System.currentTimeMillis()));
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public static int getCurrentMinute() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(System.currentTimeMillis()));
        return calendar.get(Calendar.MINUTE);
    }

}
