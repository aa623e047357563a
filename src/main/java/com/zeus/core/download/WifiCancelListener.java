/*
 * Handles the WIFI自动下载 button: closes the dialog, reports onFailed with that label as the reason,
 * and queues a SaveRecordTask so the download resumes once WIFI connects.
 */
package com.zeus.core.download;

import android.content.DialogInterface;

import com.zeus.core.ZeusSDK;
import com.zeus.core.api.downloader.OnDownloadListener;

class WifiCancelListener implements DialogInterface.OnClickListener {
    final WifiConfirmTask confirmTask;

    WifiCancelListener(WifiConfirmTask confirmTask) {
        this.confirmTask = confirmTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        if (confirmTask.listener != null) {
            confirmTask.listener.onFailed(confirmTask.info, "WIFI自动下载");
        }
        ZeusSDK.getInstance().post(new SaveRecordTask(this));
    }
}
