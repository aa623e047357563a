/*
 * Decodes Base64 text to bytes with the platform codec's DEFAULT flags.
 */
package com.zeus.core.utils;

import android.util.Base64;

public final class Base64Utils {

    private Base64Utils() {
    }

    public static byte[] decode(String str) {
        return Base64.decode(str, Base64.DEFAULT);
    }
}
