package com.zeus.core.api.downloader;

import android.app.Activity;

import com.zeus.core.download.ApkDownloadManager;

/**
 * Static entry points that hand APK downloads to ApkDownloadManager.
 */
public class ZeusDownloader {
    public static void download(Activity activity, ApkDownloadInfo info) {
        // A null listener means no progress or result callbacks.
        download(activity, info, null);
    }

    public static void download(Activity activity, ApkDownloadInfo info, OnDownloadListener listener) {
        ApkDownloadManager.download(activity, info, listener);
    }

    /**
     * Checks by url only: a download is stored under its url (file name and record), not its
     * version, so a new version needs a new url.
     */
    public static boolean isDownloadFinish(String version, String url) {
        return ApkDownloadManager.isApkDownloaded(version, url);
    }
}
