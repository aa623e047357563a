package com.zeus.core.utils;

import java.io.Closeable;

public final class IoUtils {

    private IoUtils() {
    }

    /**
     * Null-safe close; an error while closing is ignored.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                // Close errors are swallowed so a close in a finally block never hides the first
                // exception.
                closeable.close();
            } catch (Exception e) {
                // ignore
            }
        }
    }
}
