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
        newRecord.setIconUrl(cancelListener.confirmTask.info.getIconUrl());
        newRecord.setApkMd5(cancelListener.confirmTask.param.getApkMd5());

        DownloadRecordInfo countryRecord = DownloadDatabase.getInstance().queryRecordInfo(
                cancelListener.confirmTask.param.getPackageName(),
                cancelListener.confirmTask.param.getDownloadUrl());
        if (countryRecord == null) {
            DownloadDatabase.getInstance().insertRecordInfo(newRecord);
        } else {
            countryRecord.setAppKey(newRecord.getAppKey());
            countryRecord.setAppName(newRecord.getAppName());
            countryRecord.setPackageName(newRecord.getPackageName());
            countryRecord.setDownloadUrl(newRecord.getDownloadUrl());
            countryRecord.setIconUrl(newRecord.getIconUrl());
            countryRecord.setApkMd5(newRecord.getApkMd5());
            countryRecord.setFileSize(newRecord.getFileSize());
            DownloadDatabase.getInstance().updateRecordInfo(countryRecord);
        }
    }
}
