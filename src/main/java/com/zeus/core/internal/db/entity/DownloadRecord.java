/*
 * Holds one download row in memory: setters fill the six fields, and toContentValues copies every
 * one of them into a fresh ContentValues under snake_case column names, ready for an SQLite insert
 * or update.
 */
package com.zeus.core.internal.db.entity;

import android.content.ContentValues;

/**
 * A completed APK download, keyed by (packageName, downloadUrl); toContentValues maps the fields to
 * the columns of the download_record table.
 */
public class DownloadRecord {

    private String appName;
    private String packageName;
    private String downloadUrl;
    private int taskId;
    private String filePath;
    private long fileSize;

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

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * A new ContentValues is built on each call, so the caller may change it freely. A null String
     * field is still put, as a null value, so that column is written as SQL NULL instead of being
     * left out of the statement. taskId and fileSize are boxed and always present.
     */
    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("app_name", appName);
        contentValues.put("package_name", packageName);
        contentValues.put("download_url", downloadUrl);
        contentValues.put("task_id", taskId);
        contentValues.put("file_path", filePath);
        contentValues.put("file_size", fileSize);
        return contentValues;
    }
}
