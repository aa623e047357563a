package com.zeus.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zeus.downloader.connection.FileDownloadUrlConnection;
import com.zeus.downloader.util.FileDownloadLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Entry of the downloader: set up once, then create tasks. Each started task downloads on its own
 * worker thread; listener callbacks are posted to the main thread.
 */
public class FileDownloader {

    /**
     * The only instance. getImpl() returns it, and InitCustomMaker.commit() writes its
     * connectionCreator.
     */
    private static final FileDownloader INSTANCE = new FileDownloader();

    /**
     * Null until setupOnApplicationOnCreate runs. Until then getAppContext() returns null.
     */
    private static Context appContext;

    /**
     * Made on the first postToMain call, under the class lock, so it is created only once.
     */
    private static Handler mainHandler;

    /**
     * volatile, so a creator written by commit() on one thread is seen by other threads without a
     * lock.
     */
    private volatile FileDownloadUrlConnection.Creator connectionCreator = new FileDownloadUrlConnection.Creator();

    /**
     * Keyed by task id and guarded by its own monitor. It holds at most one task per id, which is
     * how start() refuses a second task with the same id.
     */
    private final Map<Integer, BaseDownloadTask> runningTasks = new HashMap<>();

    /**
     * A cached pool makes a new thread when none is idle and reuses idle ones, so each running
     * task gets its own worker.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        private int count;

        @Override
        public synchronized Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "zeus-downloader-" + (++count));
            // Daemon threads do not keep the process alive for an unfinished download.
            thread.setDaemon(true);
            return thread;
        }
    });

    private FileDownloader() {
    }

    /**
     * Keeps the application context; the returned maker sets the connection creator.
     */
    public static InitCustomMaker setupOnApplicationOnCreate(Context context) {
        // Keeps the application context, not an Activity, so no Activity outlives its screen. If
        // that is null, the given context is kept instead.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return new InitCustomMaker();
    }

    public static FileDownloader getImpl() {
        return INSTANCE;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public BaseDownloadTask create(String url) {
        return new BaseDownloadTask(url);
    }

    /**
     * Pauses every running task; each one reports paused.
     */
    public void pauseAll() {
        List<BaseDownloadTask> tasks;
        synchronized (runningTasks) {
            // Copy under the lock and pause outside it, so tasks leaving the map meanwhile cannot
            // break the loop.
            tasks = new ArrayList<>(runningTasks.values());
        }
        for (BaseDownloadTask task : tasks) {
            task.pause();
        }
    }

    /**
     * No service is bound (tasks run in-process), so this only says whether no task runs.
     */
    public boolean unBindServiceIfIdle() {
        synchronized (runningTasks) {
            return runningTasks.isEmpty();
        }
    }

    FileDownloadUrlConnection.Creator getConnectionCreator() {
        return connectionCreator;
    }

    /**
     * Registers the task and hands it to a worker, unless one with the same id runs already.
     */
    boolean start(BaseDownloadTask task) {
        // The check and the put share one lock, so two starts with the same id can never both
        // pass.
        synchronized (runningTasks) {
            if (runningTasks.containsKey(task.getId())) {
                FileDownloadLog.w(this, "task already running: " + task.getId());
                return false;
            }
            runningTasks.put(task.getId(), task);
        }
        // Runs outside the lock, so handing the task to the pool never holds runningTasks.
        task.enqueue(executor);
        return true;
    }

    void finish(BaseDownloadTask task) {
        synchronized (runningTasks) {
            // Compares identity, so a finishing task never removes a newer task that was
            // registered under the same id.
            if (runningTasks.get(task.getId()) == task) {
                runningTasks.remove(task.getId());
            }
        }
    }

    static void postToMain(Runnable runnable) {
        // The class lock only guards creating the handler. The post itself runs outside it.
        synchronized (FileDownloader.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(runnable);
    }

    public static class InitCustomMaker {

        private FileDownloadUrlConnection.Creator creator;

        public InitCustomMaker connectionCreator(FileDownloadUrlConnection.Creator creator) {
            this.creator = creator;
            return this;
        }

        public void commit() {
            // A null creator leaves the current one, so commit() without connectionCreator()
            // changes nothing.
            if (creator != null) {
                INSTANCE.connectionCreator = creator;
            }
        }
    }
}
