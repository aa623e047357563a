package com.zeus.downloader.util;

import android.util.Log;

/**
 * Log switch of the downloader. Nothing is printed unless NEED_LOG is set.
 */
public class FileDownloadLog {

    private static final String TAG = "ZeusDownloader";

    /**
     * public and not final, so the app can switch logging at runtime. It is read without a lock.
     */
    public static boolean NEED_LOG = false;

    public static void d(Object who, String msg) {
        if (NEED_LOG) {
            Log.d(TAG, who + " " + msg);
        }
    }

    public static void w(Object who, String msg) {
        if (NEED_LOG) {
            Log.w(TAG, who + " " + msg);
        }
    }
}
