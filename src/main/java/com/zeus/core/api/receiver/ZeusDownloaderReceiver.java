/*
 * Handles the continue-download broadcast from a download notification. It dismisses that
 * notification and restarts the APK download described by the parcelled parameters in the same
 * intent; any other action is only logged.
 */
package com.zeus.core.api.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zeus.core.download.ApkDownloadManager;
import com.zeus.core.download.DownloadNotificationParam;
import com.zeus.core.utils.LogUtils;

public class ZeusDownloaderReceiver extends BroadcastReceiver {

    private static final String TAG = ZeusDownloaderReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtils.d(TAG, "[ZeusDownloaderReceiver] " + action);
        if (action != null && action.equals("continue_download_action")) {
            // A missing id extra yields 0, which the check below treats as nothing to cancel, so
            // only positive ids are cancelled.
            int notificationId = intent.getIntExtra("zeus_download_notification_id", 0);
            DownloadNotificationParam notificationParam = intent.getParcelableExtra("zeus_download_notification_param");
            if(context != null && notificationId > 0){
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if(manager != null){
                    manager.cancel(notificationId);
                }
            }

            // The download restarts even if the notification could not be cancelled, but without
            // the parcelled parameters nothing restarts.
            if(notificationParam != null){
                ApkDownloadManager.startDownload(notificationParam, false, null, null);
            }
        }
    }
}
