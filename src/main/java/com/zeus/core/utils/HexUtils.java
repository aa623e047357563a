/*
 * Converts between byte arrays and lowercase hex text, two characters per byte.
 */
package com.zeus.core.utils;

public final class HexUtils {

    private HexUtils() {
    }

    public static byte[] hex2byte(String hex) {
        // An odd-length string drops its last character, and a non-hex pair throws
        // NumberFormatException.
        int len = hex.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            result[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return result;
    }

    public static String byte2hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // OR-ing 256 forces three hex digits so substring keeps two with a leading zero: byte
            // -1 gives 0x1ff, yielding "ff", and 5 gives 0x105, yielding "05".
            sb.append(Integer.toHexString(256 | b & 255).substring(1, 3));
        }
        return sb.toString();
    }
}
