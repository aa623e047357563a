package com.zeus.downloader.notification;

import android.app.NotificationManager;
import android.content.Context;

import com.zeus.downloader.FileDownloader;

/**
 * One notification of a download task, shown under the task id. The helper sets the byte counts
 * and the status (FileDownloadStatus values: 1 pending, 6 started, 5 retry, 3 progress,
 * -3 completed, -2 paused, -1 error) before each show.
 */
public abstract class BaseNotificationItem {

    private final int id;
    private final String title;
    private final String desc;
    private int sofar;
    private int total;
    private int status;
    /**
     * Starts at 0, which is none of the listed statuses, so the first show always reports
     * statusChanged true.
     */
    private int lastStatus;

    public BaseNotificationItem(int id, String title, String desc) {
        this.id = id;
        this.title = title;
        this.desc = desc;
    }

    protected NotificationManager getManager() {
        // Needs setupOnApplicationOnCreate first. Before that getAppContext() is null and this
        // throws NullPointerException.
        return (NotificationManager) FileDownloader.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public int getSofar() {
        return sofar;
    }

    public int getTotal() {
        return total;
    }

    void update(int sofar, int total) {
        this.sofar = sofar;
        this.total = total;
    }

    void updateStatus(int status) {
        this.status = status;
    }

    void show(boolean isShowProgress) {
        // Compared with the status of the previous show, not of the previous updateStatus. So a
        // run of progress shows reports true only for the first.
        boolean statusChanged = status != lastStatus;
        lastStatus = status;
        show(statusChanged, status, isShowProgress);
    }

    /**
     * Implemented by subclasses to build and post the notification. statusChanged lets them
     * rebuild only when the status moves.
     */
    public abstract void show(boolean statusChanged, int status, boolean isShowProgress);

    public void cancel() {
        // Cancels by task id, so it removes whatever notification is shown under that id.
        getManager().cancel(id);
    }
}
