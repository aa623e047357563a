/*
 * Shows a non-cancelable confirmation dialog when a download is requested on a non-WIFI network;
 * it has to run on the main thread, which showWifiConfirm arranges. The confirm button starts the
 * download at once through startWifiDownload, while the WIFI自动下载 button hands off to
 * WifiCancelListener to defer it. Its four fields are also read by WifiCancelListener and
 * SaveRecordTask.
 */
package com.zeus.core.download;

import android.app.Activity;
import android.content.DialogInterface;

import com.zeus.core.api.downloader.ApkDownloadInfo;
import com.zeus.core.api.downloader.OnDownloadListener;
import com.zeus.core.ui.dialog.ZeusDefaultDialog;

final class WifiConfirmTask implements Runnable {
    final Activity activity;
    final DownloadNotificationParam param;
    final ApkDownloadInfo info;
    final OnDownloadListener listener;

    WifiConfirmTask(Activity activity, DownloadNotificationParam param, ApkDownloadInfo info, OnDownloadListener listener) {
        this.activity = activity;
        this.param = param;
        this.info = info;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Not cancelable and without a close button, so the user must pick one of the two buttons.
        new ZeusDefaultDialog.Builder(activity)
                .setTitle("温馨提示")
                .setMessage("当前连接为移动网络，开始下载应用？")
                .setCancelable(false)
                .isShowClose(false)
                .setConfirmButton("立即下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        ApkDownloadManager.startWifiDownload(activity, param, info, listener);
                    }
                })
                .setCancelButton("WIFI自动下载", new WifiCancelListener(this))
                .build()
                .show();
    }
}
