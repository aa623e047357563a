/*
 * Maps each download callback onto the shared helper. pending asks the subclass's create for an
 * item and registers it under the task id. started and retry only change the shown status, and
 * progress updates the counts. A final completed, paused or error shows the end status, then
 * destroyNotification removes the item. Each path checks disableNotification first, so a subclass
 * can turn notifications off per task. A second item added under the same id replaces the first in
 * the helper.
 */
package com.zeus.downloader.notification;

import com.zeus.downloader.BaseDownloadTask;
import com.zeus.downloader.FileDownloadListener;

/**
 * A download listener that keeps one notification item per task: made on pending, updated on
 * progress, shown once more on completed, paused or error and then dropped. The notification is
 * cancelled then unless interceptCancel says the subclass keeps or replaces it.
 */
public abstract class FileDownloadNotificationListener extends FileDownloadListener {

    private final FileDownloadNotificationHelper helper;

    public FileDownloadNotificationListener(FileDownloadNotificationHelper helper) {
        this.helper = helper;
    }

    @SuppressWarnings("unchecked")
    public void addNotificationItem(BaseDownloadTask task) {
        if (disableNotification(task)) {
            return;
        }
        // create may return null. Later callbacks for that task then find no item and show
        // nothing.
        BaseNotificationItem item = create(task);
        if (item != null) {
            helper.add(item);
        }
    }

    public void destroyNotification(BaseDownloadTask task) {
        if (disableNotification(task)) {
            return;
        }
        BaseNotificationItem item = helper.remove(task.getId());
        // The item leaves the helper either way. When interceptCancel returns true, the
        // notification stays on screen for the subclass to keep or replace.
        if (item != null && !interceptCancel(task, item)) {
            item.cancel();
        }
    }

    protected abstract BaseNotificationItem create(BaseDownloadTask task);

    protected boolean disableNotification(BaseDownloadTask task) {
        return false;
    }

    protected boolean interceptCancel(BaseDownloadTask task, BaseNotificationItem n) {
        return false;
    }

    private void showIndeterminate(BaseDownloadTask task, int status) {
        if (disableNotification(task)) {
            return;
        }
        helper.showIndeterminate(task.getId(), status);
    }

    @Override
    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        addNotificationItem(task);
        // Counts are set before the pending show, so a resumed download shows the bytes already on
        // disk.
        BaseNotificationItem item = helper.get(task.getId());
        if (item != null) {
            item.update(soFarBytes, totalBytes);
        }
        showIndeterminate(task, 1);
    }

    @Override
    protected void started(BaseDownloadTask task) {
        showIndeterminate(task, 6);
    }

    @Override
    protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {
        showIndeterminate(task, 5);
    }

    @Override
    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        if (disableNotification(task)) {
            return;
        }
        helper.showProgress(task.getId(), soFarBytes, totalBytes);
    }

    @Override
    protected void completed(BaseDownloadTask task) {
        // The end status must be shown before destroyNotification. After removal, the helper finds
        // no item for this id.
        showIndeterminate(task, -3);
        destroyNotification(task);
    }

    @Override
    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        // The counts are refreshed before the paused status is shown, so the last notification
        // shows where the download stopped, such as 40 of 100 bytes.
        BaseNotificationItem item = helper.get(task.getId());
        if (item != null) {
            item.update(soFarBytes, totalBytes);
        }
        showIndeterminate(task, -2);
        destroyNotification(task);
    }

    @Override
    protected void error(BaseDownloadTask task, Throwable e) {
        showIndeterminate(task, -1);
        destroyNotification(task);
    }

    /**
     * The running task with the same id keeps its own item, so nothing changes here.
     */
    @Override
    protected void warn(BaseDownloadTask task) {
    }
}
