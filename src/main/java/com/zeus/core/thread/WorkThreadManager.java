/*
 * Singleton that runs posted Runnables on one background looper thread. start creates the thread
 * through HandlerThreadWrapper and binds a Handler to its looper. postTask and postDelayed
 * silently drop work before start has run and after release.
 */
package com.zeus.core.thread;

import android.os.Handler;
import android.os.Looper;

public class WorkThreadManager {
    private static final Object lock = new Object();
    private static WorkThreadManager instance;
    private HandlerThreadWrapper workThread;
    private Handler handler;

    private WorkThreadManager() {

    }

    public static WorkThreadManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new WorkThreadManager();
                }
            }
        }
        return instance;
    }

    /**
     * A later call keeps the wrapper, which starts a new thread only if the old one has quit. The
     * handler is left unset if no looper comes back.
     */
    public void start() {
        if (workThread == null) {
            workThread = new HandlerThreadWrapper();
        }
        workThread.start();
        Looper looper = getLooper();
        if (looper != null) {
            handler = new Handler(looper);
        }
    }

    /**
     * The thread is quit before queued callbacks are cleared. The wrapper is kept, so a later
     * start makes a new thread through it.
     */
    public void release() {
        if (workThread != null) {
            workThread.quit();
        }

        if (handler != null) {
            // A null token removes every pending callback and message from this handler.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public void postTask(Runnable runnable) {
        if (handler != null) {
            handler.post(runnable);
        }
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        if (handler != null) {
            handler.postDelayed(runnable, delayMillis);
        }
    }

    /**
     * Blocks while a started thread is still preparing its looper, as HandlerThread.getLooper
     * does.
     */
    public Looper getLooper() {
        if (workThread != null) {
            return workThread.getLooper();
        }
        return null;
    }
}
