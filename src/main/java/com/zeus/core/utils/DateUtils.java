package com.zeus.core.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {

    private DateUtils() {
    }

    /**
     * The time the SDK goes by, in ms. Nothing in the SDK fetches a server time, so this is the
     * device clock.
     */
    public static long getStandardTime() {
        return System.currentTimeMillis();
    }

    /**
     * "yyyy-MM-dd"; callers split it on "-".
     */
    public static String getDateStringOfYearMonthDay(long time) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
        // Locale.US keeps the digits ASCII.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }

    /**
     * "yyyy-MM".
     */
    public static String getDateStringOfYearMonth(long time) {
        return new SimpleDateFormat("yyyy-MM", Locale.US).format(new Date(time));
    }

    /**
     * The day as a number, e.g. 20240305.
     */
    public static int getDateOfYearMonthDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // MONTH is zero-based, hence the +1: 5 March 2024 gives 2024*10000 + 3*100 + 5 = 20240305.
        // The device time zone applies.
        return calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100
                + calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Hour of the day, 0-23.
     */
    public static int getHour() {
        // Taken in the device's default time zone.
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Whether today is a statutory holiday. The SDK holds no holiday calendar, so every day counts
     * as an ordinary day (the shorter play-time limit applies).
     */
    public static boolean isHoliday() {
        return false;
    }
}
