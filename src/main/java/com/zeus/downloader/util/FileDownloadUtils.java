package com.zeus.downloader.util;

import android.content.Context;

import com.zeus.downloader.FileDownloader;

import java.io.File;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * Small helpers of the downloader: the MD5 text used for file names and the default save root.
 */
public class FileDownloadUtils {

    /**
     * Null until set. Once set, it wins over both cache dirs.
     */
    private static String defaultSaveRootPath;

    /**
     * 32-char lower-case hex MD5 of the UTF-8 bytes of the text.
     */
    public static String md5(String string) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // UTF-8 makes the hash independent of the default charset. MD5 gives 16 bytes, so 32
            // hex chars.
            byte[] hash = digest.digest(string.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // & 0xff turns a byte of -1 into 255, printed as ff. %02x pads 10 to 0a.
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // A null string also ends here, as this RuntimeException.
            throw new RuntimeException("md5 failed", e);
        }
    }

    public static void setDefaultSaveRootPath(String path) {
        defaultSaveRootPath = path;
    }

    /**
     * The path set last, else the app's external cache dir, else its internal cache dir.
     */
    public static String getDefaultSaveRootPath() {
        if (defaultSaveRootPath != null) {
            return defaultSaveRootPath;
        }
        Context context = FileDownloader.getAppContext();
        if (context == null) {
            // Null before setupOnApplicationOnCreate when no path was set.
            return null;
        }
        File dir = context.getExternalCacheDir();
        // The external cache dir is null when external storage is unavailable.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }
}
