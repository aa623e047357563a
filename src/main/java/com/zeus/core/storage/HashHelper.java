/*
 * Hashes strings or byte arrays with MessageDigest and returns the digest as lowercase hex, two
 * characters per byte. hashText and hashString are identical entry points; both hash text as
 * UTF-8.
 */
package com.zeus.core.storage;

import com.zeus.core.utils.LogUtils;

import java.security.MessageDigest;

public class HashHelper {
    private static final String TAG = "";

    public HashHelper() {
    }

    public static String hashText(String plainText) {
        return hashStringWith(plainText, "");
    }

    /**
     * Returns null for null or whitespace-only text, and also when the digest lookup or encoding
     * throws (logged). A blank mode is replaced with the class default before lookup.
     */
    private static String hashStringWith(String plainText, String mode) {
        if (plainText != null && plainText.trim().length() != 0) {
            if (mode == null || mode.trim().length() == 0) {
                mode = "";
            }

            try {
                MessageDigest md = MessageDigest.getInstance(mode);
                md.reset();
                byte[] buffer = plainText.getBytes("UTF-8");
                md.update(buffer);
                byte[] encrypted = md.digest();
                return toHex(encrypted);
            } catch (Exception e) {
                LogUtils.e(TAG, "Exception:", e);
            }
        }

        return null;
    }

    private static String toHex(byte[] encrypted) {
        StringBuilder sb = new StringBuilder();

        for(int i = 0; i < encrypted.length; ++i) {
            // OR-ing with 256 forces three hex digits and substring keeps the last two, so byte 10
            // gives "10a" then "0a", and byte -1 gives "1ff" then "ff".
            sb.append(Integer.toHexString(256 | encrypted[i] & 255).substring(1, 3));
        }

        return sb.toString();
    }

    /**
     * Unlike hashStringWith, there is no empty-input check here, so an empty array still produces
     * a digest.
     */
    private static String hashBytesWith(byte[] plain, String mode) {
        if (mode == null || mode.trim().length() == 0) {
            mode = "";
        }

        try {
            MessageDigest md = MessageDigest.getInstance(mode);
            md.reset();
            md.update(plain);
            byte[] encrypted = md.digest();
            return toHex(encrypted);
        } catch (Exception e) {
            LogUtils.e(TAG, "Exception", e);
            return null;
        }
    }

    public static String hashString(String plainText) {
        return hashStringWith(plainText, "");
    }

    public static String hashBytes(byte[] plain) {
        return hashBytesWith(plain, "");
    }
}
