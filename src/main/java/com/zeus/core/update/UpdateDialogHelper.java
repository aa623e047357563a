/*
 * Shows an update prompt and carries out the update, either by opening the app store page or by
 * downloading the APK with a progress dialog. showUpdateDialog copies the UpdateInfo fields and
 * builds the dialog on the main thread. The confirm button picks the path by matching the SDK
 * channel name against a fixed list. The caller's UpdateEndListener is called when the prompt is
 * closed or skipped. For optional updates it is also called when the store opens or the download
 * completes; a forced update keeps the prompt open.
 */
package com.zeus.core.update;

import android.app.Activity;
import android.content.DialogInterface;

import com.zeus.core.PlatformImpl;
import com.zeus.core.ZeusSDK;
import com.zeus.core.api.downloader.ApkDownloadInfo;
import com.zeus.core.api.downloader.OnDownloadListener;
import com.zeus.core.api.downloader.ZeusDownloader;
import com.zeus.core.ui.dialog.ZeusDefaultDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class UpdateDialogHelper {
    /**
     * Static, so the listener and the progress dialog it owns stay reachable while the download
     * runs. Each confirm that starts a download replaces it.
     */
    private static UpdateDownloadListener downloadListener;
    /**
     * Channels whose builds update through an app store instead of a direct download. contains
     * uses exact, case-sensitive equals, so "Huawei" would not match.
     */
    private static List<String> appStoreChannels = new ArrayList<>();

    static {
        appStoreChannels.clear();
        appStoreChannels.add("oppo");
        appStoreChannels.add("opposerving");
        appStoreChannels.add("oppofree");
        appStoreChannels.add("oppoapp");

        appStoreChannels.add("huawei");
        appStoreChannels.add("huaweiapp");

        appStoreChannels.add("vivo");
        appStoreChannels.add("vivoserving");
        appStoreChannels.add("vivoapp");
        appStoreChannels.add("vivoonline");
        appStoreChannels.add("vivofree");
        appStoreChannels.add("xiaomi");
        appStoreChannels.add("mifree");
        appStoreChannels.add("miofficial");
        appStoreChannels.add("jinli");
        appStoreChannels.add("jinlionline");
        appStoreChannels.add("meizu");
        appStoreChannels.add("meizusingle");

        appStoreChannels.add("uc");
        appStoreChannels.add("ucsingle");
        appStoreChannels.add("ysdk");
        appStoreChannels.add("lenovosingle");
        appStoreChannels.add("baidu");
        appStoreChannels.add("baidusingle");
        appStoreChannels.add("qihoo");
        appStoreChannels.add("qihoosingle");

        appStoreChannels.add("samsung");
        appStoreChannels.add("samsungonline");

        appStoreChannels.add("nubia");
        appStoreChannels.add("nubiasingle");

        appStoreChannels.add("meitu");
        appStoreChannels.add("dushulang");
        appStoreChannels.add("bubugao");
        appStoreChannels.add("taptap");
        appStoreChannels.add("chuizi");
    }


    /**
     * A null updateInfo returns without showing anything or calling listener. Values are read into
     * locals on the calling thread so the inner classes capture them, not the UpdateInfo object.
     */
    public static void showUpdateDialog(final Activity activity, UpdateInfo updateInfo, final UpdateEndListener listener) {
        if (updateInfo == null) {
            return;
        }
        final String packageName = updateInfo.getPackageName();
        final String appKey = updateInfo.getAppKey();
        String appName = updateInfo.getAppName();
        String downloadUrl = updateInfo.getDownloadUrl();
        String updateDesc = updateInfo.getUpdateDesc();
        boolean forceUpgrade = updateInfo.isForceUpgrade();
        String apkMd5 = updateInfo.getApkMd5();

        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A forced update shows no close button. setCancelable(false) keeps back presses
                // from dismissing the dialog, so only its buttons end it.
                new ZeusDefaultDialog.Builder(activity)
                        .isShowClose(!forceUpgrade)
                        .setCancelable(false)
                        .setTitle("发现新版本")
                        .setMessage(updateDesc)
                        .setCloseButtonListener(new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (listener != null) {
                                    listener.OnUpdateEnd();
                                }
                            }
                        })
                        .setConfirmButton("立即更新", false, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(final DialogInterface dialog, int which) {
                                // For example, channel "huawei" is in the list and opens the store
                                // page, while a channel not in the list, or a null one, downloads
                                // the APK from downloadUrl.
                                String channelName = ZeusSDK.getInstance().getChannelName();
                                if (appStoreChannels.contains(channelName)) {
                                    PlatformImpl.getInstance().gotoAppStoreDetailPage();
                                    // For a forced update the prompt stays up and listener is not
                                    // called after opening the store, so the user can only tap
                                    // again.
                                    if (!forceUpgrade) {
                                        //只有非强制更新情况需要关闭弹窗
                                        dialog.dismiss();
                                        dialog.cancel();
                                        if (listener != null) {
                                            listener.OnUpdateEnd();
                                        }
                                    }
                                } else {
                                    ApkDownloadInfo downloadInfo = new ApkDownloadInfo();
                                    downloadInfo.setAppKey(appKey);
                                    downloadInfo.setAppName(appName);
                                    downloadInfo.setPackageName(packageName);
                                    downloadInfo.setDownloadUrl(downloadUrl);
                                    downloadInfo.setApkMd5(apkMd5);
                                    // This end listener runs only when the download completes. It
                                    // closes the prompt and notifies the caller only for optional
                                    // updates.
                                    downloadListener = new UpdateDownloadListener(activity, new UpdateEndListener() {
                                        @Override
                                        public void OnUpdateEnd() {
                                            if (!forceUpgrade) {
                                                //只有非强制更新情况需要关闭弹窗
                                                dialog.dismiss();
                                                dialog.cancel();
                                                if (listener != null) {
                                                    listener.OnUpdateEnd();
                                                }
                                            }
                                        }
                                    });
                                    ZeusDownloader.download(activity, downloadInfo, downloadListener);
                                }
                            }
                        })
                        .setCancelButton(forceUpgrade ? "" : "以后再说", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The close and skip handlers only report the end. This code
                                // dismisses the dialog only on the confirm paths.
                                if (listener != null) {
                                    listener.OnUpdateEnd();
                                }
                            }
                        }).build().show();
            }
        });
    }

    /**
     * The caller passes this to learn that the update flow has finished, whether by a button or by
     * a completed download.
     */
    public interface UpdateEndListener {
        /**
         * 更新结束
         */
        void OnUpdateEnd();
    }

    /**
     * Holds the activity weakly. The end listener holds the dialog, and so the activity, until the
     * download completes, fails or pauses; then it is dropped.
     */
    private static class UpdateDownloadListener implements OnDownloadListener {
        private WeakReference<Activity> activityRef;
        private UpdateProgressDialog progressDialog;
        private UpdateEndListener endListener;

        public UpdateDownloadListener(Activity activity, UpdateEndListener listener) {
            activityRef = new WeakReference<>(activity);
            endListener = listener;
        }

        /**
         * Does nothing once the activity has been collected. Otherwise it reuses an existing
         * progress dialog and resets it to 0.
         */
        @Override
        public void onStart(ApkDownloadInfo info, int taskId) {
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            if (progressDialog == null) {
                progressDialog = new UpdateProgressDialog.Builder(activityRef.get())
                        .setCancelable(false)
                        .build();
            }
            progressDialog.show();
            progressDialog.setProgress(0);
        }

        @Override
        public void onProgress(ApkDownloadInfo info, int taskId, int current, int total) {
            if (progressDialog != null) {
                // Float division keeps the fraction: 512 of 2048 gives 0.25, so 25. With total 0
                // the cast turns NaN into 0 and positive infinity into Integer.MAX_VALUE.
                int progress = (int) (((current * 1.f) / total) * 100);
                progressDialog.setProgress(progress);
            }
        }

        @Override
        public void onError(ApkDownloadInfo info, int taskId, Throwable e) {
            // Error and pause only close the progress dialog and drop the end listener, never
            // calling it.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog.cancel();
                progressDialog = null;
            }
            endListener = null;
        }

        /**
         * Changes no state, so any progress dialog stays shown and the end listener is kept.
         */
        @Override
        public void onFailed(ApkDownloadInfo info, String reason) {
        }

        @Override
        public void onPause(ApkDownloadInfo info, int taskId, int current, int total) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog.cancel();
                progressDialog = null;
            }
            endListener = null;
        }

        @Override
        public void onComplete(ApkDownloadInfo info, int taskId) {
            // Closes the progress dialog, then calls the end listener once and drops it.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog.cancel();
                progressDialog = null;
            }
            if (endListener != null) {
                endListener.OnUpdateEnd();
                endListener = null;
            }
        }
    }
}
