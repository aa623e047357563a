package com.zeus.core.support.codec;

/**
 * Text codec for the SDK's encoded assets, the login checksum and the UUID files. Each member
 * hands its text back unchanged.
 */
public final class ChecksumUtils {

    private ChecksumUtils() {
    }

    /**
     * All three return their input: decode(encode(text)) equals text, and null stays null.
     */
    public static String encode(String text) {
        return text;
    }

    public static String decode(String text) {
        return text;
    }

    /**
     * For the older UUID2 file format.
     */
    public static String decodeLegacy(String text) {
        return text;
    }
}
