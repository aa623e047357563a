/*
 * Persists a download the user deferred until WIFI, so NetworkStateReceiver can start it later. It
 * copies key, name, package, URL and MD5 from the confirm task's param, then inserts a record info
 * or updates the one already stored for the same package and URL.
 */
package com.zeus.core.download;

import com.zeus.core.internal.db.DownloadDatabase;
import com.zeus.core.internal.db.entity.DownloadRecordInfo;

class SaveRecordTask implements Runnable {

    final WifiCancelListener cancelListener;

    SaveRecordTask(WifiCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    public void run() {
        DownloadRecordInfo newRecord = new DownloadRecordInfo();
        newRecord.setAppKey(cancelListener.confirmTask.param.getAppKey());
        newRecord.setAppName(cancelListener.confirmTask.param.getAppName());
        newRecord.setPackageName(cancelListener.confirmTask.param.getPackageName());
        newRecord.setDownloadUrl(cancelListener.confirmTask.param.getDownloadUrl());
        // The icon URL is read from info, because the param was only given the loaded bitmap.
        newRecord.setIconUrl(cancelListener.confirmTask.info.getIconUrl());
        newRecord.setApkMd5(cancelListener.confirmTask.param.getApkMd5());

        DownloadRecordInfo existingRecord = DownloadDatabase.getInstance().queryRecordInfo(
                cancelListener.confirmTask.param.getPackageName(),
                cancelListener.confirmTask.param.getDownloadUrl());
        if (existingRecord == null) {
            DownloadDatabase.getInstance().insertRecordInfo(newRecord);
        } else {
            existingRecord.setAppKey(newRecord.getAppKey());
            existingRecord.setAppName(newRecord.getAppName());
            existingRecord.setPackageName(newRecord.getPackageName());
            existingRecord.setDownloadUrl(newRecord.getDownloadUrl());
            existingRecord.setIconUrl(newRecord.getIconUrl());
            existingRecord.setApkMd5(newRecord.getApkMd5());
            existingRecord.setFileSize(newRecord.getFileSize());
            DownloadDatabase.getInstance().updateRecordInfo(existingRecord);
        }
    }
}
