/*
 * GZIP-compresses and decompresses whole byte arrays in memory. gzip reports failure by throwing
 * IOException, while unGzip logs it and returns null, so callers must check for null.
 */
package com.zeus.core.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class ZipUtils {

    private static final String TAG = ZipUtils.class.getName();

    private ZipUtils() {
    }

    public static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        GZIPOutputStream gzip = null;
        try {
            gzip = new GZIPOutputStream(bos);
            gzip.write(data);
            // finish writes the remaining data and the trailer while an error can still be thrown;
            // the close in finally swallows any error.
            gzip.finish();
        } finally {
            IoUtils.close(gzip);
        }
        return bos.toByteArray();
    }

    /**
     * Returns null when the data cannot be unzipped.
     */
    public static byte[] unGzip(byte[] data) {
        GZIPInputStream gzip = null;
        try {
            gzip = new GZIPInputStream(new ByteArrayInputStream(data));
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = gzip.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            return bos.toByteArray();
        } catch (IOException e) {
            // A corrupt or non-GZIP input lands here, as ZipException is an IOException.
            LogUtils.e(TAG, "[unGzip failed] " + e.getMessage());
            return null;
        } finally {
            IoUtils.close(gzip);
        }
    }
}
