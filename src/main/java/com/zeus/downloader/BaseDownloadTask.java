/*
 * Runs one HTTP download and reports each stage to a FileDownloadListener. start hands the task to
 * FileDownloader; enqueue posts pending and started, then runWithRetry calls download on the
 * executor until it succeeds, is paused or runs out of retries. Bytes stream into a temp file
 * beside the target, with progress posted at most once per 300 ms during the copy. soFarBytes and
 * totalBytes are volatile because the worker writes them while pause and the getters read them
 * from other threads. Listener calls go through FileDownloader.postToMain, and end frees the task
 * in FileDownloader before the last callback.
 */
package com.zeus.downloader;

import com.zeus.downloader.connection.FileDownloadUrlConnection;
import com.zeus.downloader.util.FileDownloadLog;
import com.zeus.downloader.util.FileDownloadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;

/**
 * One download of a url to a file. It is written to "<target>.temp" and renamed to the target
 * when complete; a partial temp file left by an earlier task is resumed with an HTTP Range request.
 */
public class BaseDownloadTask {

    /**
     * Minimum gap between progress posts during the copy; a lower value posts more Runnables to
     * the main thread.
     */
    private static final long PROGRESS_INTERVAL_MS = 300;

    private final String url;
    private String path;
    private boolean pathAsDirectory;
    /**
     * 0 by default, so the first failure is reported as error at once.
     */
    private int autoRetryTimes;
    private FileDownloadListener listener;

    /**
     * Set by pause from another thread and polled by the worker before connecting and after each
     * read.
     */
    private volatile boolean paused;
    /**
     * Set only while download holds a connection, so pause can call ending on it; it is cleared in
     * finally.
     */
    private volatile FileDownloadUrlConnection connection;
    /**
     * Byte counts are int, so they hold up to Integer.MAX_VALUE; -1 in totalBytes means the length
     * is unknown.
     */
    private volatile int soFarBytes;
    private volatile int totalBytes;

    BaseDownloadTask(String url) {
        this.url = url;
    }

    /**
     * How many times a failed attempt is tried again before error is reported.
     */
    public BaseDownloadTask setAutoRetryTimes(int autoRetryTimes) {
        this.autoRetryTimes = autoRetryTimes;
        return this;
    }

    /**
     * pathAsDirectory false: path is the target file itself; true: the file is md5(url) in that dir.
     */
    public BaseDownloadTask setPath(String path, boolean pathAsDirectory) {
        this.path = path;
        this.pathAsDirectory = pathAsDirectory;
        return this;
    }

    public BaseDownloadTask setListener(FileDownloadListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Starts the download and returns the task id. Callbacks go to the listener on the main thread.
     */
    public int start() {
        // The id is computed before registering, so it is returned even when FileDownloader.start
        // refuses the task.
        final int id = getId();
        // When FileDownloader.start returns false, the listener is told through warn instead of
        // pending and started.
        if (!FileDownloader.getImpl().start(this)) {
            FileDownloader.postToMain(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.warn(BaseDownloadTask.this);
                    }
                }
            });
        }
        return id;
    }

    /**
     * Same url and target path give the same positive id.
     */
    public int getId() {
        // The md5 text's hashCode is masked to be non-negative: -5 & 0x7FFFFFFF gives 2147483643.
        // 0 is raised to 1, so the id is always positive. A null path still yields an id, from the
        // text "<url>|null".
        int id = FileDownloadUtils.md5(url + "|" + getTargetFilePath()).hashCode() & 0x7FFFFFFF;
        return id == 0 ? 1 : id;
    }

    public String getTargetFilePath() {
        if (path == null) {
            return null;
        }
        // In directory mode each url gets a fixed file name, md5(url), so running the same url
        // again finds the same file.
        return pathAsDirectory ? path + File.separator + FileDownloadUtils.md5(url) : path;
    }

    /**
     * Total bytes of the file, once known (-1 when the server does not say).
     */
    public int getSmallFileTotalBytes() {
        return totalBytes;
    }

    void pause() {
        // The flag is set before the connection is ended, so the failure that follows is treated
        // as a pause, not as an error or a retry.
        paused = true;
        FileDownloadUrlConnection conn = connection;
        if (conn != null) {
            conn.ending();
        }
    }

    /**
     * Called by FileDownloader once the task is registered: pending and started go to the main
     * thread first, then the worker runs.
     */
    void enqueue(Executor executor) {
        File temp = new File(getTargetFilePath() + ".temp");
        // The resume point for the pending callback is a leftover temp file's length, cast to int.
        soFarBytes = temp.isFile() ? (int) temp.length() : 0;
        final int soFar = soFarBytes;
        // Still holds the value from any earlier run, or 0 for a new task.
        final int total = totalBytes;
        FileDownloader.postToMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.pending(BaseDownloadTask.this, soFar, total);
                    listener.started(BaseDownloadTask.this);
                }
            }
        });
        executor.execute(new Runnable() {
            @Override
            public void run() {
                runWithRetry();
            }
        });
    }

    private void runWithRetry() {
        // Counts retries, not attempts: with autoRetryTimes 2 there are up to three download
        // calls.
        int retryingTimes = 0;
        while (true) {
            try {
                download();
                end(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.completed(BaseDownloadTask.this);
                        }
                    }
                });
                return;
            } catch (final Throwable e) {
                FileDownloadLog.w(this, "download failed: " + url + " " + e);
                // Pause is checked before retry, so a paused task is never retried; it ends with
                // paused and the counts at that moment.
                if (paused) {
                    final int soFar = soFarBytes;
                    final int total = totalBytes;
                    end(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.paused(BaseDownloadTask.this, soFar, total);
                            }
                        }
                    });
                    return;
                }
                if (retryingTimes < autoRetryTimes) {
                    retryingTimes++;
                    // retry gets the 1-based retry number; the next attempt starts at once, with
                    // no delay, and can resume from the temp file.
                    final int times = retryingTimes;
                    final int soFar = soFarBytes;
                    FileDownloader.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.retry(BaseDownloadTask.this, e, times, soFar);
                            }
                        }
                    });
                    continue;
                }
                // Out of retries: error receives the last attempt's exception.
                end(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.error(BaseDownloadTask.this, e);
                        }
                    }
                });
                return;
            }
        }
    }

    /**
     * Frees the id before the last callback, so that callback may start the same download again.
     */
    private void end(Runnable lastCallback) {
        // finish runs on the worker before the post, so when the last callback runs the task is no
        // longer registered.
        FileDownloader.getImpl().finish(this);
        FileDownloader.postToMain(lastCallback);
    }

    private void download() throws IOException {
        // Catches a pause made before this attempt began, such as one during a retry.
        if (paused) {
            throw new IOException("paused");
        }
        File target = new File(getTargetFilePath());
        // An existing target counts as already downloaded: no request is made, and completed
        // follows with the total equal to its length.
        if (target.isFile()) {
            soFarBytes = (int) target.length();
            totalBytes = soFarBytes;
            return;
        }
        File parent = target.getParentFile();
        // If mkdirs fails, the FileOutputStream below throws and the attempt counts as a failure.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        File temp = new File(target.getPath() + ".temp");
        long offset = temp.isFile() ? temp.length() : 0;

        FileDownloadUrlConnection conn = FileDownloader.getImpl().getConnectionCreator().create(url);
        connection = conn;
        InputStream in = null;
        FileOutputStream out = null;
        try {
            if (offset > 0) {
                // Asks only for the bytes after the partial file: a 4096-byte temp file sends
                // "bytes=4096-".
                conn.addHeader("Range", "bytes=" + offset + "-");
            }
            conn.execute();
            int code = conn.getResponseCode();
            long length = conn.getContentLength();
            boolean append;
            long total;
            // 206 is accepted only when a Range was sent; the total is the offset plus the
            // remaining length, e.g. 4096 + 6000 = 10096, or -1 when the server gives no length.
            if (code == 206 && offset > 0) {
                append = true;
                total = length >= 0 ? offset + length : -1;
            } else if (code == 200) {
                append = false;
                offset = 0;
                total = length;
            } else if (code == 416 && offset > 0) {
                // The partial file does not fit the server's file: start over on the next attempt.
                temp.delete();
                throw new IOException("range not satisfiable, restarting " + url);
            } else {
                // Any other code, including 206 without a Range, fails this attempt, which may
                // then be retried.
                throw new IOException("http response code " + code + " for " + url);
            }
            FileDownloadLog.d(this, "connected " + url + " code=" + code + " offset=" + offset + " total=" + total);
            soFarBytes = (int) offset;
            // An unknown length stays -1 after the cast.
            totalBytes = (int) total;

            in = conn.getInputStream();
            // append keeps the partial bytes after a 206; otherwise the file is truncated.
            out = new FileOutputStream(temp, append);
            byte[] buffer = new byte[8192];
            long soFar = offset;
            // Starting at 0 makes the first chunk post progress at once.
            long lastPost = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                // Checked after each read, so a pause takes effect within one buffer of data.
                if (paused) {
                    throw new IOException("paused");
                }
                out.write(buffer, 0, read);
                soFar += read;
                soFarBytes = (int) soFar;
                long now = System.currentTimeMillis();
                if (now - lastPost >= PROGRESS_INTERVAL_MS) {
                    lastPost = now;
                    postProgress();
                }
            }
            out.flush();
            out.close();
            out = null;
            // With a known total, a body that ends early fails the attempt and leaves the temp
            // file for the next resume; with a total of -1, any length is accepted.
            if (total >= 0 && soFar < total) {
                throw new IOException("connection ended at " + soFar + " of " + total + " bytes");
            }
            // Clears whatever entry still sits at the target path so that renameTo can take its
            // place.
            if (target.exists()) {
                target.delete();
            }
            if (!temp.renameTo(target)) {
                throw new IOException("cannot rename " + temp + " to " + target);
            }
            // The final progress reports soFar equal to total, posted before completed.
            totalBytes = soFarBytes;
            postProgress();
        } finally {
            // Runs on every path, including pause and errors, so both streams are closed and the
            // connection is ended after each attempt.
            connection = null;
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            conn.ending();
        }
    }

    private void postProgress() {
        // Both counters are read on the worker, so the main-thread callback gets one consistent
        // pair even as the worker moves on.
        final int soFar = soFarBytes;
        final int total = totalBytes;
        FileDownloader.postToMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.progress(BaseDownloadTask.this, soFar, total);
                }
            }
        });
    }
}
