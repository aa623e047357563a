/*
 * Process-wide singleton that runs posted Runnables on one background HandlerThread owned by a
 * WorkThread. startThread must be called before post or postDelayed, because both drop the
 * Runnable while no Handler exists.
 */
package com.zeus.ads.thread;

import android.os.Handler;

public class TaskExecutor {

    private static TaskExecutor instance;

    private WorkThread workThread;
    private Handler handler;

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    public void stopThread() {
        if (workThread != null) {
            workThread.stop();
        }
    }

    public void post(Runnable runnable) {
        if (handler != null) {
            handler.post(runnable);
        }
    }

    public void postDelayed(Runnable runnable, long delay) {
        if (handler != null) {
            handler.postDelayed(runnable, delay);
        }
    }

    public void startThread() {
        workThread = new WorkThread();
        workThread.start();
        // HandlerThread.getLooper blocks until the started thread has prepared its Looper, so the
        // Handler is usable as soon as startThread returns.
        handler = new Handler(workThread.getLooper());
    }
}
