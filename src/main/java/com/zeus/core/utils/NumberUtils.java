package com.zeus.core.utils;

/**
 * Text checks made before parsing; they test the form only, not the range.
 */
public final class NumberUtils {

    private NumberUtils() {
    }

    /**
     * An optional sign followed by digits only.
     */
    public static boolean isNumber(String str) {
        // Checks form only: "99999999999" passes, yet it overflows Integer.parseInt.
        return str != null && str.matches("[-+]?[0-9]+");
    }

    /**
     * An integer or a decimal number, with an optional sign.
     */
    public static boolean isFloat(String str) {
        // Accepts "1.", ".5" and "-2". Rejects "", "." and exponents such as "1e5".
        return str != null && str.matches("[-+]?([0-9]+\\.?[0-9]*|\\.[0-9]+)");
    }

    public static boolean isBoolean(String str) {
        return "true".equalsIgnoreCase(str) || "false".equalsIgnoreCase(str);
    }
}
