package com.zeus.downloader;

/**
 * Global monitor hook of the downloader. No monitor is kept, so there is nothing to hold or free.
 */
public class FileDownloadMonitor {

    /**
     * Does nothing, because no monitor is ever set. Calling it any number of times, before or
     * after setup, has no effect.
     */
    public static void releaseGlobalMonitor() {
    }
}
