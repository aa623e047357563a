/*
 * Stores notification items by task id and sets their status and counts before each show. add, get
 * and remove lock on the helper. The show methods look up the item under that lock but then update
 * and show it outside the lock. An unknown id makes them return without doing anything.
 */
package com.zeus.downloader.notification;

import android.util.SparseArray;

/**
 * Keeps the notification items of the running tasks by task id.
 */
public class FileDownloadNotificationHelper<T extends BaseNotificationItem> {

    private final SparseArray<T> items = new SparseArray<>();

    public synchronized void add(T item) {
        items.put(item.getId(), item);
    }

    public synchronized T get(int id) {
        return items.get(id);
    }

    public synchronized T remove(int id) {
        T item = items.get(id);
        if (item != null) {
            items.remove(id);
        }
        return item;
    }

    public void showProgress(int id, int sofar, int total) {
        T item = get(id);
        if (item == null) {
            return;
        }
        // Status 3 marks progress. show(true) asks the item to draw a progress bar with the new
        // counts.
        item.updateStatus(3);
        item.update(sofar, total);
        item.show(true);
    }

    public void showIndeterminate(int id, int status) {
        T item = get(id);
        if (item == null) {
            return;
        }
        item.updateStatus(status);
        item.show(false);
    }

    /**
     * Cancels and forgets every item.
     */
    public void clear() {
        // Items are cloned and cleared under the lock and then cancelled outside it. That way,
        // calls into NotificationManager never run while the helper is locked.
        SparseArray<T> copy;
        synchronized (this) {
            copy = items.clone();
            items.clear();
        }
        for (int i = 0; i < copy.size(); i++) {
            copy.valueAt(i).cancel();
        }
    }
}
