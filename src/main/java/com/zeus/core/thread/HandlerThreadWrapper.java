/*
 * Owns one background HandlerThread with a looper, creating a new one only when none is alive and
 * quitting it on request.
 */
package com.zeus.core.thread;

import android.os.Build;
import android.os.HandlerThread;
import android.os.Looper;

public class HandlerThreadWrapper {

    private HandlerThread thread;

    /**
     * Returns null before start or after quit. The looper getter itself blocks until the started
     * thread has a looper.
     */
    public Looper getLooper() {
        if (thread != null) {
            return thread.getLooper();
        }
        return null;
    }

    public void start() {
        // A Thread can start only once, so an ended thread is replaced, not restarted.
        if (thread == null || !thread.isAlive()) {
            thread = new HandlerThread("zeus-core-work-thread");
            thread.start();
        }
    }

    public void quit() {
        if (thread != null) {
            try {
                // quitSafely exists from API 18 and lets messages already due finish, whereas quit
                // drops all pending ones.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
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
