/*
 * Downloads APK files for other apps through the FileDownloader library, shows progress and
 * install notifications, and opens the system installer once a file is ready. init must run first:
 * it configures the downloader, stores the application context that most other methods read, sets
 * the FileProvider authority, and registers the network and continue-download receivers; release
 * undoes this. download validates the request and resolves an icon, then dispatchDownload reuses
 * an existing file whose MD5 matches, or else asks for confirmation on non-WIFI networks, or
 * starts a task. DownloadNotificationListener relays task events to the caller and records
 * finished files, and NetworkStateReceiver restarts deferred downloads when WIFI returns.
 */
package com.zeus.core.download;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.zeus.core.ZeusSDK;
import com.zeus.core.api.downloader.ApkDownloadInfo;
import com.zeus.core.api.downloader.OnDownloadListener;
import com.zeus.core.api.receiver.ZeusDownloaderReceiver;
import com.zeus.core.callback.Callback;
import com.zeus.core.internal.db.DownloadDatabase;
import com.zeus.core.internal.db.entity.DownloadRecord;
import com.zeus.core.internal.db.entity.DownloadRecordInfo;
import com.zeus.core.api2.RequestHelper;
import com.zeus.core.utils.LogUtils;
import com.zeus.core.utils.NetworkUtils;
import com.zeus.core.utils.PermissionUtils;
import com.zeus.core.utils.ToastUtils;
import com.zeus.downloader.BaseDownloadTask;
import com.zeus.downloader.FileDownloadListener;
import com.zeus.downloader.FileDownloadMonitor;
import com.zeus.downloader.FileDownloader;
import com.zeus.downloader.connection.FileDownloadUrlConnection;
import com.zeus.downloader.notification.BaseNotificationItem;
import com.zeus.downloader.notification.FileDownloadNotificationHelper;
import com.zeus.downloader.notification.FileDownloadNotificationListener;
import com.zeus.downloader.util.FileDownloadLog;
import com.zeus.downloader.util.FileDownloadUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.util.List;
import java.util.Locale;

/**
 * Apk 下载
 */
public class ApkDownloadManager {

    /**
     * Tag passed to each LogUtils call in this class.
     */
    private static final String logTag = "com.zeus.core.d.f.a";

    /**
     * Kept so the receiver is registered at most once and release can unregister it; null means it
     * is not registered.
     */
    private static NetworkStateReceiver networkReceiver;
    /**
     * Same lifecycle as networkReceiver: set on registration, nulled on unregistration.
     */
    private static ZeusDownloaderReceiver downloaderReceiver;
    /**
     * Application context saved by init; most helpers read it, so until init runs it is null.
     */
    private static Context appContext;
    /**
     * Built in init as the package name plus a fixed suffix; FileProvider.getUriForFile needs a
     * provider declared with exactly this authority.
     */
    private static String fileProviderAuthority;
    /**
     * Absolute APK folder, filled by initDownloadDir; getApkPathForUrl fills it on first use when
     * it is still null.
     */
    private static String downloadDir;

    /**
     * One helper shared by every DownloadNotificationListener; init and release both clear it.
     */
    private static final FileDownloadNotificationHelper<DownloadNotificationItem> notificationHelper = new FileDownloadNotificationHelper<>();

    /**
     * Returns null when storage permission is missing, so the downloader keeps its own default
     * root. With permission it prefers the mounted external storage root, then the context's
     * external cache dir, then its internal files dir. Permission is checked against appContext,
     * not the passed context.
     */
    private static String resolveDownloadDir(Context context) {
        String saveDir = null;
        if (PermissionUtils.hasExternalStoragePermission(appContext)) {
            saveDir = getExternalStoragePath();
            if (TextUtils.isEmpty(saveDir) && context != null) {
                File file = context.getExternalCacheDir();
                if (file != null) {
                    saveDir = file.getAbsolutePath();
                } else {
                    // Reached only when the external cache dir is unavailable, for example when
                    // external storage is not mounted.
                    saveDir = context.getFilesDir().getAbsolutePath();
                }
            }
        }
        return saveDir;
    }

    /**
     * Maps a URL to a fixed file name, the MD5 of the URL plus .apk inside downloadDir, so while
     * downloadDir is unchanged the same URL always points at the same file and an earlier download
     * can be found without any database record.
     */
    private static String getApkPathForUrl(String url) {
        if (downloadDir == null) {
            initDownloadDir();
        }
        return downloadDir + File.separator + FileDownloadUtils.md5(url) + ".apk";
    }

    /**
     * Streams the file through MD5 in 8 KB chunks and compares the hex digest with the expected
     * value. A null or empty expected value skips the check and returns true; any read or digest
     * error returns false, which callers treat as a bad file.
     */
    private static boolean isApkMd5Matched(File file, String expectedMd5) {
        if (TextUtils.isEmpty(expectedMd5)) {
            return true;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking with 0xff turns the signed byte into 0..255, so byte -1 prints as ff and
                // byte 10 as 0a, giving 32 hex characters in total.
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            // Case and surrounding whitespace of the expected value are ignored, so " ABCDEF... "
            // still matches a lowercase digest.
            return sb.toString().equalsIgnoreCase(expectedMd5.trim());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 下载
     */
    public static void download(final Activity activity, final ApkDownloadInfo downloadInfo, final OnDownloadListener listener) {
        // Public entry point. Invalid input is reported through a toast and onFailed, both posted
        // with runOnMainThread; otherwise the request is copied into a DownloadNotificationParam
        // and an icon is resolved before dispatchDownload runs.
        LogUtils.d(logTag, "[download] " + downloadInfo);
        if (activity == null || downloadInfo == null) {
            ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast("下载失败，参数错误.");
                    if (listener != null) {
                        // downloadInfo can be null here and is passed to onFailed as is.
                        listener.onFailed(downloadInfo, "下载参数错误");
                    }
                }
            });
            return;
        }

        final String appKey = downloadInfo.getAppKey();
        final String appName = downloadInfo.getAppName();
        final String pkgName = downloadInfo.getPackageName();
        final String downloadUrl = downloadInfo.getDownloadUrl();
        final String iconUrl = downloadInfo.getIconUrl();
        // The MD5 may be empty; isApkMd5Matched then accepts any file.
        final String md5 = downloadInfo.getApkMd5();

        // check参数
        if (TextUtils.isEmpty(appKey)
                || TextUtils.isEmpty(appName)
                || TextUtils.isEmpty(pkgName)
                || TextUtils.isEmpty(downloadUrl)) {
            ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast("下载失败，参数错误.");
                    if (listener != null) {
                        listener.onFailed(downloadInfo, "下载参数错误");
                    }
                }
            });
            return;
        }

        // The param is what the task listener, notifications and the continue-download intent
        // carry; ApkDownloadInfo is passed alongside only for listener callbacks.
        final DownloadNotificationParam request = new DownloadNotificationParam();
        request.setAppKey(appKey);
        request.setAppName(appName);
        request.setPackageName(pkgName);
        request.setDownloadUrl(downloadUrl);
        request.setApkMd5(md5);

        if (!TextUtils.isEmpty(iconUrl)) {
            // Loading is asynchronous and both callbacks continue with dispatchDownload, so a bad
            // icon URL only drops the large notification icon.
            RequestHelper.loadBitmap(iconUrl, new Callback<Bitmap>() {
                @Override
                public void onSuccess(Bitmap result) {
                    request.setIcon(result);
                    dispatchDownload(activity, request, downloadInfo, listener);
                }

                @Override
                public void onFailed(int code, String message) {
                    request.setIcon(null);
                    dispatchDownload(activity, request, downloadInfo, listener);
                }
            });
        } else {
            // Without an icon URL the host app's own icon is drawn into a bitmap: a non-opaque
            // drawable gets ARGB_8888 to keep transparency, an opaque one the smaller RGB_565. Any
            // failure here leaves the icon unset and the download still goes ahead.
            try {
                final Drawable drawable = activity.getPackageManager().getApplicationIcon(activity.getPackageName());
                if (drawable != null) {
                    final Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                            drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
                    final Canvas canvas = new Canvas(bitmap);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    drawable.draw(canvas);
                    request.setIcon(bitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Dispatched on the main thread, as dispatchDownload may show a dialog or toast.
            ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    dispatchDownload(activity, request, downloadInfo, listener);
                }
            });
        }
    }

    /**
     * Opens the system installer; it returns quietly for a null context, a null or missing file,
     * or a directory. From Android N (SDK above M) file URIs may not be handed to other apps, so a
     * FileProvider content URI with a read grant is used; older versions use a plain file URI.
     * Errors are only printed.
     */
    private static void installApk(Context context, File apkFile) {
        if (context == null || apkFile == null || !apkFile.exists() || apkFile.isDirectory()) {
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                Uri contentUri = FileProvider.getUriForFile(context.getApplicationContext(), fileProviderAuthority, apkFile);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 初始化
     */
    public static void init(Context context, boolean needLog) {
        // Must run before any download. Sets the downloader's log switch and gives its connections
        // 120,000 ms (two minutes) for both connect and read before committing the setup.
        FileDownloadLog.NEED_LOG = needLog;
        FileDownloadUrlConnection.Configuration configuration = new FileDownloadUrlConnection.Configuration();
        configuration.connectTimeout(120000);
        configuration.readTimeout(120000);
        FileDownloader.setupOnApplicationOnCreate(context)
                .connectionCreator(new FileDownloadUrlConnection.Creator(configuration))
                .commit();

        // Drops notification items left over from an earlier init.
        notificationHelper.clear();

        // save applicationContext
        appContext = context.getApplicationContext();

        // Has to run after appContext is set, since it reads the package name from it.
        fileProviderAuthority = appContext.getPackageName() + ".zeusdownloadfileprovider";

        new PlaceholderDownloadListener();

        // Both register calls need appContext and skip work when a receiver is already held, so
        // calling init twice registers each receiver once.
        registerNetworkReceiver();
        registerDownloaderReceiver();
    }

    /**
     * Creates a task for the URL with up to three automatic retries, writing to the MD5-derived
     * path, and attaches a new DownloadNotificationListener. Background resumes pass showToast
     * false and null info and listener.
     */
    public static void startDownload(final DownloadNotificationParam param,
                                     boolean showToast,
                                     final ApkDownloadInfo downloadInfo,
                                     final OnDownloadListener listener) {
        if (showToast) {
            ToastUtils.showToast("正在下载：" + param.getAppName());
        }
        // getApkPathForUrl also creates downloadDir on first use.
        BaseDownloadTask baseDownloadTask = FileDownloader.getImpl().create(param.getDownloadUrl())
                .setAutoRetryTimes(3)
                .setPath(getApkPathForUrl(param.getDownloadUrl()), false);
        baseDownloadTask.setListener(new DownloadNotificationListener(param, downloadInfo, listener)).start();
    }

    /**
     * Check apk whether download
     */
    public static boolean isApkDownloaded(String appKey, String downloadUrl) {
        // True when the database record for the URL points at an existing file, or when the
        // MD5-named file for the URL exists. Unlike dispatchDownload it does not verify the file's
        // MD5.
        DownloadRecord record;

        record = DownloadDatabase.getInstance().queryRecordByUrl(downloadUrl);
        if (record != null) {
            String filePath = record.getFilePath();
            File target = new File(filePath);
            if (target.isFile() && target.exists()) {
                return true;
            }
        }

        // The derived path also covers a file that has no record yet, such as one whose record
        // write has not run.
        if (!TextUtils.isEmpty(downloadUrl)) {
            String apkPath = getApkPathForUrl(downloadUrl);
            if (!TextUtils.isEmpty(apkPath)) {
                File preTargetFile = new File(apkPath);
                if (preTargetFile.isFile() && preTargetFile.exists()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 发送安装提示
     */
    private static boolean showInstallNotification(File targetFile,
                                                   String title,
                                                   final DownloadNotificationParam param,
                                                   int taskId,
                                                   int fileSize) {
        // Verifies before announcing: on an MD5 mismatch it deletes the file, cancels the
        // notification with taskId and returns false, so callers fall through to a fresh download.
        // On success it posts a finished notification whose tap opens the installer, launches the
        // installer at once as well, and returns true.
        if (!isApkMd5Matched(targetFile, param.getApkMd5())) {
            LogUtils.w(logTag, "apk md5 mismatch: " + targetFile.getAbsolutePath());
            targetFile.delete();
            ((NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(taskId);
            return false;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Same URI rule as installApk: a content URI with a read grant from Android N on.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            Uri contentUri = FileProvider.getUriForFile(appContext, fileProviderAuthority, targetFile);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setDataAndType(Uri.fromFile(targetFile), "application/vnd.android.package-archive");
        }
        // FLAG_IMMUTABLE is required for PendingIntents when targeting Android 12 and above.
        final PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager nm = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Channels are required from Android O; re-creating an existing id leaves the
                // channel in place, so this runs before every post.
                nm.createNotificationChannel(new NotificationChannel("zeus_downloader_notification_channel_id", "zeus_downloader_notification_channel_name", NotificationManager.IMPORTANCE_MIN));
            }
            final NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, "zeus_downloader_notification_channel_id");
            builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                    .setOngoing(false)
                    .setPriority(NotificationCompat.PRIORITY_MIN)
                    .setContentTitle(title)
                    .setContentText("下载完成，点击安装")
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(appContext.getResources().getIdentifier("zeus_ic_download", "drawable", appContext.getPackageName()))
                    .setLargeIcon(param.getIcon())
                    .setProgress(fileSize, fileSize, false);
            // taskId is also the id of the task's progress notification, so this one replaces it.
            nm.notify(taskId, builder.build());
        }

        installApk(appContext, targetFile);
        return true;
    }

    /**
     * Tries in order the database record for package and URL, then the MD5-named file, then a
     * network download. Each reuse step succeeds only if the file exists and passes
     * showInstallNotification; a file that fails is deleted there and the next step runs. On reuse
     * the listener gets a synthetic start, full progress and complete, all with task id 0.
     */
    private static void dispatchDownload(Activity activity,
                                         DownloadNotificationParam param,
                                         ApkDownloadInfo downloadInfo,
                                         OnDownloadListener listener) {
        // Recomputed on every call, so storage permission granted since the last call moves new
        // downloads to the external root.
        initDownloadDir();
        final DownloadRecord record = DownloadDatabase.getInstance().queryRecord(param.getPackageName(), param.getDownloadUrl());
        if (record != null) {
            String filePath = record.getFilePath();
            int fileSize = (int) record.getFileSize();
            File target = new File(filePath);
            // 已下载本地文件可用，直接安装
            if (target.isFile() && target.exists() && showInstallNotification(
                    target,
                    "下载完成：" + param.getAppName(),
                    param,
                    record.getTaskId(),
                    fileSize)) {
                if (listener != null) {
                    listener.onStart(downloadInfo, 0);
                    listener.onProgress(downloadInfo, 0, fileSize, fileSize);
                    listener.onComplete(downloadInfo, 0);
                }
                return;
            }
        }

        String apkPath = getApkPathForUrl(param.getDownloadUrl());
        if (!TextUtils.isEmpty(apkPath)) {
            File preTargetFile = new File(apkPath);
            // length() returns 0 for a missing file; the isFile check below rejects that case.
            int newFileSize = (int) preTargetFile.length();
            // A file found only by path has no task id, so notification id 0 is used.
            if (preTargetFile.isFile() && preTargetFile.exists() && showInstallNotification(
                    preTargetFile,
                    "下载完成：" + param.getAppName(),
                    param,
                    0,
                    newFileSize)) {
                if (listener != null) {
                    listener.onStart(downloadInfo, 0);
                    listener.onProgress(downloadInfo, 0, newFileSize, newFileSize);
                    listener.onComplete(downloadInfo, 0);
                }
                return;
            }
        }

        // 2G, 3G, 4G and any other type ask for confirmation first; only WIFI starts at once and
        // none fails at once. The none branch calls the toast and onFailed on the current thread.
        final String networkType = NetworkUtils.getNetworkType(activity);
        LogUtils.d(logTag, "networkType:" + networkType);
        switch (networkType) {
            case "2G":
                showWifiConfirm(activity, param, downloadInfo, listener);
                break;
            case "3G":
                showWifiConfirm(activity, param, downloadInfo, listener);
                break;
            case "4G":
                showWifiConfirm(activity, param, downloadInfo, listener);
                break;
            case "WIFI":
                startWifiDownload(activity, param, downloadInfo, listener);
                break;
            case "none":
                ToastUtils.showToast("下载失败，未连接网络.");
                if (listener != null) {
                    listener.onFailed(downloadInfo, "未连接网络");
                }
                break;
            default:
                showWifiConfirm(activity, param, downloadInfo, listener);
                break;
        }
    }

    /**
     * The dialog is created on the main thread, so it is posted there.
     */
    private static void showWifiConfirm(final Activity activity,
                                        final DownloadNotificationParam param,
                                        final ApkDownloadInfo downloadInfo,
                                        final OnDownloadListener listener) {
        ZeusSDK.getInstance().runOnMainThread(new WifiConfirmTask(activity, param, downloadInfo, listener));
    }

    /**
     * Pauses all tasks, clears notification items, unregisters both receivers and cancels every
     * notification this app has posted, then lets the downloader unbind its service if idle and
     * releases the global monitor. appContext is kept, so init can run again.
     */
    public static void release() {
        FileDownloader.getImpl().pauseAll();
        notificationHelper.clear();

        unregisterNetworkReceiver();
        unregisterDownloaderReceiver();

        if (appContext != null) {
            final NotificationManager nm = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.cancelAll();
            }
        }

        FileDownloader.getImpl().unBindServiceIfIdle();
        FileDownloadMonitor.releaseGlobalMonitor();
    }

    /**
     * Returns the primary external storage root only while media is mounted; null otherwise or on
     * any error.
     */
    private static String getExternalStoragePath() {
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                return Environment.getExternalStorageDirectory().getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Passes the resolved root to the downloader when there is one, then sets downloadDir to that
     * root plus zeus_download and apk, and creates the folder. With no resolved root, the
     * downloader's current default root is used, for example a root from an earlier call.
     */
    private static void initDownloadDir() {
        String saveDir = ApkDownloadManager.resolveDownloadDir(ApkDownloadManager.appContext);
        if (!TextUtils.isEmpty(saveDir)) {
            FileDownloadUtils.setDefaultSaveRootPath(saveDir);
        }
        ApkDownloadManager.downloadDir = FileDownloadUtils.getDefaultSaveRootPath() + File.separator + "zeus_download" + File.separator + "apk";
        File file = new File(ApkDownloadManager.downloadDir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Shared by the WIFI branch of dispatchDownload and the dialog's confirm button; it always
     * shows the downloading toast.
     */
    static void startWifiDownload(Activity activity,
                                  DownloadNotificationParam param,
                                  final ApkDownloadInfo downloadInfo,
                                  final OnDownloadListener listener) {
        startDownload(param, true, downloadInfo, listener);
    }

    /**
     * Listens for connectivity changes so deferred downloads can start once WIFI is back.
     */
    private static void registerNetworkReceiver() {
        if (appContext != null && networkReceiver == null) {
            networkReceiver = new NetworkStateReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            appContext.registerReceiver(networkReceiver, filter);
            LogUtils.d(logTag, "NetworkState register");
        }
    }

    private static void registerDownloaderReceiver() {
        if (appContext != null && downloaderReceiver == null) {
            downloaderReceiver = new ZeusDownloaderReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("continue_download_action");
            // From Android 13 the exported state can be given at registration;
            // RECEIVER_NOT_EXPORTED keeps other apps from sending continue_download_action to this
            // receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                appContext.registerReceiver(downloaderReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                appContext.registerReceiver(downloaderReceiver, filter);
            }
            LogUtils.d(logTag, "ZeusDownloaderReceiver register");
        }
    }

    /**
     * Nulling the field lets a later init register again.
     */
    private static void unregisterNetworkReceiver() {
        if (appContext != null && networkReceiver != null) {
            appContext.unregisterReceiver(networkReceiver);
            networkReceiver = null;
            LogUtils.d(logTag, "NetworkState unregister");
        }
    }

    private static void unregisterDownloaderReceiver() {
        if (appContext != null && downloaderReceiver != null) {
            appContext.unregisterReceiver(downloaderReceiver);
            downloaderReceiver = null;
            LogUtils.d(logTag, "ZeusDownloaderReceiver unregister");
        }
    }

    /**
     * Notification 状态处理
     */
    private static class DownloadNotificationItem extends BaseNotificationItem {

        /**
         * Reused for every progress update of this task, so only title, text and progress change
         * between posts.
         */
        private final NotificationCompat.Builder builder;
        private final NotificationManager manager;

        private DownloadNotificationParam request;
        /**
         * Set once the task completes, so late progress, error or pause events cannot replace the
         * install notification.
         */
        private boolean finished = false;
        /**
         * Formatted once on the first progress event and then reused.
         */
        private String totalSizeText;

        /**
         * Posts nothing itself; it prepares an ongoing, minimum-priority builder with the title,
         * the starting text and the param's icon.
         */
        private DownloadNotificationItem(int id, String title, String desc, DownloadNotificationParam param) {
            super(id, title, desc);
            this.request = param;
            this.manager = getManager();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel("zeus_downloader_notification_channel_id", "zeus_downloader_notification_channel_name", NotificationManager.IMPORTANCE_MIN));
            }

            builder = new NotificationCompat.Builder(appContext, "zeus_downloader_notification_channel_id");
            builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                    .setOngoing(true)
                    .setPriority(NotificationCompat.PRIORITY_MIN)
                    .setContentTitle(title)
                    .setContentText(desc)
                    .setSmallIcon(appContext.getResources().getIdentifier("zeus_ic_download", "drawable", appContext.getPackageName()))
                    .setLargeIcon(request.getIcon());
        }

        /**
         * Used for error and pause: posts a dismissible notification under the task's id whose tap
         * broadcasts continue_download_action to ZeusDownloaderReceiver with the notification id
         * and the param, so the task can be restarted from it.
         */
        private void showActionNotification(boolean ticker, final String text, boolean isShowProgress) {
            final NotificationManager nm = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    nm.createNotificationChannel(new NotificationChannel("zeus_downloader_notification_channel_id", "zeus_downloader_notification_channel_name", NotificationManager.IMPORTANCE_MIN));
                }
                final Intent intent = new Intent(appContext, ZeusDownloaderReceiver.class);
                intent.setAction("continue_download_action");
                intent.putExtra("zeus_download_notification_id", getId());
                intent.putExtra("zeus_download_notification_param", request);
                // The notification id doubles as the request code, so each task keeps its own
                // PendingIntent and its extras.
                final PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                final NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, "zeus_downloader_notification_channel_id");
                builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                        .setOngoing(false)
                        .setPriority(NotificationCompat.PRIORITY_MIN)
                        .setContentTitle(getTitle())
                        .setContentText(text)
                        .setContentIntent(pendingIntent)
                        .setSmallIcon(appContext.getResources().getIdentifier("zeus_ic_download", "drawable", appContext.getPackageName()))
                        .setLargeIcon(request.getIcon())
                        .setProgress(getTotal(), getSofar(), false);
                nm.notify(getId(), builder.build());
            }
        }

        /**
         * Reuses the ongoing builder; ticker text is set only when the helper asks for it.
         */
        private void updateProgressNotification(boolean ticker, String progress, boolean isShowProgress) {
            builder.setContentTitle(getTitle()).setContentText(progress);
            if (ticker) {
                builder.setTicker(progress);
            }
            builder.setProgress(getTotal(), getSofar(), false);
            manager.notify(getId(), builder.build());
        }

        public void markFinished() {
            finished = true;
        }

        @Override
        public void show(final boolean ticker, int status, final boolean isShowProgress) {
            // Ignored after markFinished so the install notification posted by
            // showInstallNotification stays.
            if (finished) {
                return;
            }
            switch (status) {
                case 3: // progress
                    if (TextUtils.isEmpty(totalSizeText)) {
                        // Bytes become megabytes with two decimals: 5,242,880 / 1024 / 1024 =
                        // 5.00, shown as 5.00M.
                        double total = getTotal() / 1024.0 / 1024.0;
                        totalSizeText = String.format(Locale.getDefault(), "%.2f", total);
                    }
                    double soFar = getSofar() / 1024.0 / 1024.0;
                    String progressText = String.format(Locale.getDefault(), "%.2f", soFar);
                    updateProgressNotification(ticker,
                            String.format(Locale.getDefault(), "已完成：%sM，总大小：%sM", progressText, totalSizeText),
                            isShowProgress);
                    break;
                case -1: // error
                    showActionNotification(ticker, "下载异常，点击继续", isShowProgress);
                    break;
                case -2: // paused
                    showActionNotification(ticker, "下载暂停，点击继续", isShowProgress);
                    break;
                case 5: // retry
                    LogUtils.w(logTag, "retry");
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Bridges one download task to the shared notification helper, the caller's OnDownloadListener
     * and the download database. The listener is held weakly, so once it is no longer reachable
     * events simply stop reaching it; null downloadInfo and listener are allowed for background
     * resumes.
     */
    public static class DownloadNotificationListener extends FileDownloadNotificationListener {

        private DownloadNotificationParam request;
        private ApkDownloadInfo downloadInfo;
        private WeakReference<OnDownloadListener> listenerRef;
        private String notificationTitle;

        private DownloadNotificationItem notificationItem;

        public DownloadNotificationListener(DownloadNotificationParam param,
                                            final ApkDownloadInfo downloadInfo,
                                            final OnDownloadListener listener) {
            super(notificationHelper);
            this.request = param;
            this.downloadInfo = downloadInfo;
            if (listener != null) {
                // With a null listener listenerRef stays null, and every callback below checks for
                // that.
                this.listenerRef = new WeakReference<>(listener);
            }
            this.notificationTitle = "正在下载：" + this.request.getAppName();
        }

        /**
         * Queues an insert or update of the DownloadRecord for the package and URL through post,
         * then verifies and announces the file. Returns false when the target file is missing or
         * fails the MD5 check.
         */
        private boolean saveDownloadRecord(final BaseDownloadTask task, final DownloadNotificationParam param) {
            final String title = "下载完成：" + param.getAppName();
            LogUtils.d(logTag, "[downloadComplete] " + task.getTargetFilePath());
            final File file = new File(task.getTargetFilePath());
            if (file.exists()) {
                LogUtils.d(logTag, "[download file size] " + file.length());
                // The record write is queued before the MD5 check, so it is saved whatever the
                // check decides; dispatchDownload's isFile test covers a record whose file was
                // later deleted.
                ZeusSDK.getInstance().post(new Runnable() {

                    @Override
                    public void run() {
                        if (param != null) {
                            DownloadRecord existingRecord = DownloadDatabase.getInstance().queryRecord(param.getPackageName(), param.getDownloadUrl());
                            if (existingRecord == null) {
                                DownloadRecord record = new DownloadRecord();
                                record.setAppName(param.getAppName());
                                record.setPackageName(param.getPackageName());
                                record.setDownloadUrl(param.getDownloadUrl());
                                record.setTaskId(task.getId());
                                record.setFilePath(task.getTargetFilePath());
                                record.setFileSize(file.length());
                                DownloadDatabase.getInstance().insertRecord(record);
                            } else {
                                existingRecord.setAppName(param.getAppName());
                                existingRecord.setPackageName(param.getPackageName());
                                existingRecord.setDownloadUrl(param.getDownloadUrl());
                                existingRecord.setTaskId(task.getId());
                                existingRecord.setFilePath(task.getTargetFilePath());
                                existingRecord.setFileSize(file.length());
                                DownloadDatabase.getInstance().updateRecord(existingRecord);
                            }
                        }
                    }
                });
                // The task id is reused as the notification id, so this replaces the task's
                // progress notification.
                return showInstallNotification(file, title, param, task.getId(), task.getSmallFileTotalBytes());
            }
            return false;
        }

        @Override
        public void addNotificationItem(BaseDownloadTask task) {
            super.addNotificationItem(task);
        }

        /**
         * Marks the item finished first so no later show call overwrites the install notification,
         * then reports onComplete only when the file exists and passes MD5, otherwise onError with
         * an IOException. An exception while saving counts as not installable.
         */
        @Override
        protected void completed(BaseDownloadTask task) {
            super.completed(task);
            LogUtils.d(logTag, "[completed] " + this + ":" + task.getId());
            if (notificationItem != null) {
                notificationItem.markFinished();
            }
            boolean installable = false;
            try {
                installable = saveDownloadRecord(task, request);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (listenerRef != null && listenerRef.get() != null) {
                if (installable) {
                    listenerRef.get().onComplete(downloadInfo, task.getId());
                } else {
                    listenerRef.get().onError(downloadInfo, task.getId(), new IOException("downloaded apk is missing or failed the md5 check"));
                }
            }
        }

        /**
         * Called by the base helper to build the item for a task; the reference is kept so
         * completed can mark it finished.
         */
        @Override
        protected BaseNotificationItem create(BaseDownloadTask task) {
            // Starts at 0M of 0M until the first progress event supplies sizes.
            notificationItem = new DownloadNotificationItem(task.getId(), notificationTitle, "已完成：0M，总大小：0M", request);
            return notificationItem;
        }

        @Override
        public void destroyNotification(BaseDownloadTask task) {
            super.destroyNotification(task);
        }

        @Override
        protected boolean disableNotification(BaseDownloadTask task) {
            // Notifications stay enabled for every task.
            return false;
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            // The base call updates the notification first, which for this item posts the
            // tap-to-continue notification.
            super.error(task, e);
            LogUtils.d(logTag, "[error] " + this + ":" + task.getId());
            if (listenerRef != null && listenerRef.get() != null) {
                listenerRef.get().onError(downloadInfo, task.getId(), e);
            }
        }

        @Override
        protected boolean interceptCancel(BaseDownloadTask task, BaseNotificationItem n) {
            return true;
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // Forwarded only while the weakly held listener is still reachable, like the other
            // callbacks.
            super.paused(task, soFarBytes, totalBytes);
            LogUtils.d(logTag, "[paused] " + this + ":" + task.getId() + ",totalBytes=" + totalBytes + ",soFarBytes=" + soFarBytes);
            if (listenerRef != null && listenerRef.get() != null) {
                listenerRef.get().onPause(downloadInfo, task.getId(), soFarBytes, totalBytes);
            }
        }

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.pending(task, soFarBytes, totalBytes);
            LogUtils.d(logTag, "[pending] " + this + ":" + task.getId() + ",totalBytes=" + totalBytes + ",soFarBytes=" + soFarBytes);
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.progress(task, soFarBytes, totalBytes);
            LogUtils.d(logTag, "[progress] " + this + ":" + task.getId() + ",totalBytes=" + totalBytes + ",soFarBytes=" + soFarBytes);
            if (listenerRef != null && listenerRef.get() != null) {
                listenerRef.get().onProgress(downloadInfo, task.getId(), soFarBytes, totalBytes);
            }
        }

        @Override
        protected void started(BaseDownloadTask task) {
            super.started(task);
            LogUtils.d(logTag, "[started] " + this + ":" + task.getId());
            if (listenerRef != null && listenerRef.get() != null) {
                listenerRef.get().onStart(downloadInfo, task.getId());
            }
        }
    }

    /**
     * Listener whose callbacks all do nothing.
     */
    private static class PlaceholderDownloadListener extends FileDownloadListener {
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void completed(BaseDownloadTask task) {
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
        }

        @Override
        protected void warn(BaseDownloadTask task) {
        }
    }

    /**
     * On a connectivity change that leaves WIFI available, starts again every download saved
     * through WIFI自动下载. The database work runs through ZeusSDK.post instead of inside onReceive.
     */
    static class NetworkStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.d(logTag, "[NetworkStateBroadcastReceiver] " + intent.getAction());
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())
                    && NetworkUtils.isNetworkAvailable(context)
                    && "WIFI".equals(NetworkUtils.getNetworkType(context))) {
                ZeusSDK.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        List<DownloadRecordInfo> recordInfos = DownloadDatabase.getInstance().queryAllRecordInfos();
                        if (recordInfos != null && recordInfos.size() > 0) {
                            for (DownloadRecordInfo info : recordInfos) {
                                final String appKey = info.getAppKey();
                                final String appName = info.getAppName();
                                final String pkgName = info.getPackageName();
                                final String downloadUrl = info.getDownloadUrl();
                                final String iconUrl = info.getIconUrl();
                                final String md5 = info.getApkMd5();

                                // Incomplete entries are skipped but still removed by clearRecords
                                // below.
                                if (TextUtils.isEmpty(appKey)
                                        || TextUtils.isEmpty(appName)
                                        || TextUtils.isEmpty(pkgName)
                                        || TextUtils.isEmpty(downloadUrl)) {
                                    continue;
                                }

                                final DownloadNotificationParam request = new DownloadNotificationParam();
                                request.setAppKey(appKey);
                                request.setAppName(appName);
                                request.setPackageName(pkgName);
                                request.setDownloadUrl(downloadUrl);
                                request.setApkMd5(md5);

                                if (!TextUtils.isEmpty(iconUrl)) {
                                    RequestHelper.loadBitmap(iconUrl, new Callback<Bitmap>() {
                                        @Override
                                        public void onSuccess(Bitmap result) {
                                            request.setIcon(result);
                                            // No toast, info or listener: the original caller is
                                            // not known here.
                                            startDownload(request, false, null, null);
                                        }

                                        @Override
                                        public void onFailed(int code, String message) {
                                            request.setIcon(null);
                                            startDownload(request, false, null, null);
                                        }
                                    });
                                } else {
                                    try {
                                        // Same icon fallback as download, using the receiver's
                                        // context.
                                        final Drawable drawable = context.getPackageManager().getApplicationIcon(context.getPackageName());
                                        if (drawable != null) {
                                            final Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                                                    drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
                                            final Canvas canvas = new Canvas(bitmap);
                                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                                            drawable.draw(canvas);
                                            request.setIcon(bitmap);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            startDownload(request, false, null, null);
                                        }
                                    });
                                }
                            }
                            // All saved entries are cleared right after the tasks are started,
                            // possibly before icon callbacks run, so each deferred download is
                            // resumed only on the first WIFI connection after it was saved.
                            DownloadDatabase.getInstance().clearRecords();
                        }
                    }
                });
            }
        }
    }
}
