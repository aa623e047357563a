package com.zeus.core.certification;

import android.text.TextUtils;

import java.util.Calendar;

/**
 * Checks an 18-digit resident ID number (birth date and check digit) and gives the holder's age.
 */
public class IdCardUtils {

    /**
     * Weight for each of the first 17 digits. The weighted sum mod 11 indexes CHECK_CODES, so a
     * sum of 23 gives 23 % 11 = 1 and the check char '0'.
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    private static final String CHECK_CODES = "10X98765432";

    /**
     * True for 17 digits plus a check digit or X whose birth date at [6,14) is a real, past date.
     */
    public static boolean isValidIdCard(String idCard) {
        return calculateAge(idCard) >= 0;
    }

    /**
     * Full years from the birth date to today, or -1 when the number is not valid.
     */
    public static int calculateAge(String idCard) {
        if (TextUtils.isEmpty(idCard) || idCard.length() != 18) {
            return -1;
        }
        // Upper-casing lets a trailing lower-case x match the X in CHECK_CODES.
        String id = idCard.toUpperCase();
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            char c = id.charAt(i);
            if (c < '0' || c > '9') {
                return -1;
            }
            sum += (c - '0') * WEIGHTS[i];
        }
        if (id.charAt(17) != CHECK_CODES.charAt(sum % 11)) {
            return -1;
        }
        // parseInt cannot fail here because the first 17 characters were checked to be digits.
        int year = Integer.parseInt(id.substring(6, 10));
        int month = Integer.parseInt(id.substring(10, 12));
        int day = Integer.parseInt(id.substring(12, 14));
        Calendar birth = Calendar.getInstance();
        birth.clear();
        // Non-lenient, so month 13 or day 30 of February throws instead of rolling into the next
        // month.
        birth.setLenient(false);
        birth.set(year, month - 1, day);
        try {
            // set() alone does not validate. Computing the time forces the non-lenient check.
            birth.getTimeInMillis();
        } catch (IllegalArgumentException e) {
            return -1;
        }
        Calendar today = Calendar.getInstance();
        // A birth date of today is not after now, so it is accepted with age 0.
        if (birth.after(today)) {
            return -1;
        }
        int age = today.get(Calendar.YEAR) - year;
        int todayMonth = today.get(Calendar.MONTH) + 1;
        // If this year's birthday has not come yet, one year is taken off. Birth month 5 day 10
        // with today month 5 day 9 gives one less than the year difference.
        if (todayMonth < month || (todayMonth == month && today.get(Calendar.DAY_OF_MONTH) < day)) {
            age--;
        }
        return age;
    }
}
