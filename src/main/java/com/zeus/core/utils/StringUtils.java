/*
 * Static string checks: a whole-string character-class match and a null-tolerant array lookup.
 */
package com.zeus.core.utils;

public final class StringUtils {

    private StringUtils() {
    }

    /**
     * Letters, digits and underscores only.
     */
    public static boolean isNormalStr(String str) {
        // matches tests the whole string and + rejects "", so "a_1" passes while "a-1" and ""
        // fail.
        return str != null && str.matches("[A-Za-z0-9_]+");
    }

    public static boolean contain(String[] array, String str) {
        if (array != null) {
            for (String item : array) {
                // Null entries are skipped, and a null str never matches, since equals(null) is
                // false.
                if (item != null && item.equals(str)) {
                    return true;
                }
            }
        }
        return false;
    }
}
