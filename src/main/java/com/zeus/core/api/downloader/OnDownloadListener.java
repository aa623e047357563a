package com.zeus.core.api.downloader;

/**
 * Download callbacks, on the main thread. taskId is the download task id (0 when an APK already
 * on the device is reused).
 */
public interface OnDownloadListener {

    void onStart(ApkDownloadInfo info, int taskId);

    /**
     * Sizes are int byte counts, so they can go no higher than Integer.MAX_VALUE.
     */
    void onProgress(ApkDownloadInfo info, int taskId, int soFarBytes, int totalBytes);

    /**
     * onError carries a task id because the task was created. onFailed has none because no task
     * started.
     */
    void onError(ApkDownloadInfo info, int taskId, Throwable e);

    /**
     * The download did not start; reason says why (bad parameters, no network, put off until WIFI).
     */
    void onFailed(ApkDownloadInfo info, String reason);

    void onPause(ApkDownloadInfo info, int taskId, int soFarBytes, int totalBytes);

    void onComplete(ApkDownloadInfo info, int taskId);
}
