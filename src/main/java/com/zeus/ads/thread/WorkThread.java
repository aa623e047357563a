/*
 * Owns one named HandlerThread: start creates and starts it only when none is alive, and stop
 * quits it and drops the reference so the next start makes a fresh one.
 */
package com.zeus.ads.thread;

import android.os.Build;
import android.os.HandlerThread;
import android.os.Looper;

public class WorkThread {

    private HandlerThread thread;

    public Looper getLooper() {
        return thread != null ? thread.getLooper() : null;
    }

    public void start() {
        if (thread == null || !thread.isAlive()) {
            thread = new HandlerThread("zeus-ads-work-thread");
            thread.start();
        }
    }

    public void stop() {
        if (thread != null) {
            try {
                // quitSafely, available from API 18, runs messages that are already due before
                // quitting; older versions fall back to quit, which discards all pending messages.
                if (Build.VERSION.SDK_INT >= 18) {
                    thread.quitSafely();
                } else {
                    thread.quit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        thread = null;
    }
}
