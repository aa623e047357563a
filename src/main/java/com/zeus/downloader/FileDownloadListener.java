package com.zeus.downloader;

/**
 * Callbacks of one download task, all delivered on the main thread, in this order:
 * pending, started, (retry), progress..., then one of completed, paused or error.
 * warn comes instead of all of them when a task for the same url and path is already running.
 */
public abstract class FileDownloadListener {

    /**
     * The task was queued; soFarBytes is what an earlier partial file already holds.
     */
    protected abstract void pending(BaseDownloadTask task, int soFarBytes, int totalBytes);

    /**
     * The worker is about to connect.
     */
    protected void started(BaseDownloadTask task) {
    }

    /**
     * A failed attempt is tried again (retryingTimes counts from 1).
     */
    protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {
    }

    /**
     * totalBytes is -1 when the server does not give the length.
     */
    protected abstract void progress(BaseDownloadTask task, int soFarBytes, int totalBytes);

    /**
     * The whole file is at getTargetFilePath().
     */
    protected abstract void completed(BaseDownloadTask task);

    /**
     * Ends a task stopped by pause(), including through pauseAll(). soFarBytes and totalBytes are
     * the counts at that moment. totalBytes is -1 when the server gave no length.
     */
    protected abstract void paused(BaseDownloadTask task, int soFarBytes, int totalBytes);

    /**
     * The last attempt failed; the partial file is kept, so a new task resumes it.
     */
    protected abstract void error(BaseDownloadTask task, Throwable e);

    /**
     * A task with the same id is already running; this one was not started.
     */
    protected abstract void warn(BaseDownloadTask task);
}
