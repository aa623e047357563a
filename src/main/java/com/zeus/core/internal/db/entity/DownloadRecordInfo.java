/*
 * Holds one row of download details in memory: the seven fields are filled through setters and
 * read through getters, and toContentValues copies each into a fresh ContentValues under
 * snake_case column names for an SQLite insert or update.
 */
package com.zeus.core.internal.db.entity;

import android.content.ContentValues;

/**
 * A download put off until WIFI, keyed by (packageName, downloadUrl); toContentValues maps the
 * fields to the columns of the download_record_info table.
 */
public class DownloadRecordInfo {

    private String appKey;
    private String appName;
    private String packageName;
    private String downloadUrl;
    private String iconUrl;
    /**
     * Kept as an opaque string; nothing here checks its form or length.
     */
    private String apkMd5;
    /**
     * A long, so values beyond Integer.MAX_VALUE fit without overflow.
     */
    private long fileSize;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getApkMd5() {
        return apkMd5;
    }

    public void setApkMd5(String apkMd5) {
        this.apkMd5 = apkMd5;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * A new ContentValues is built per call. Null String fields are put as null values, so their
     * columns are written as SQL NULL rather than omitted, and file_size is always present as a
     * Long.
     */
    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("app_key", appKey);
        contentValues.put("app_name", appName);
        contentValues.put("package_name", packageName);
        contentValues.put("download_url", downloadUrl);
        contentValues.put("icon_url", iconUrl);
        contentValues.put("apk_md5", apkMd5);
        contentValues.put("file_size", fileSize);
        return contentValues;
    }
}
