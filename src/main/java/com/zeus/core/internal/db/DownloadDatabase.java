/*
 * A single helper serves both tables. A completed-record lookup returns only the newest match. The
 * WIFI-queue lookups return rows in insertion order. Every read and write catches and logs any
 * exception, so callers get null, an empty or partial list, or no effect instead of an error. The
 * same package-and-url key selects rows for both updates and reads.
 */
package com.zeus.core.internal.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zeus.core.ZeusSDK;
import com.zeus.core.internal.db.entity.DownloadRecord;
import com.zeus.core.internal.db.entity.DownloadRecordInfo;
import com.zeus.core.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite store of the APK downloader. download_record holds completed downloads, download_record_info
 * the downloads put off until WIFI; both are keyed by (package_name, download_url). Values always go
 * in as parameters. Called from the main thread and from workers, so every access is synchronized.
 */
public class DownloadDatabase extends SQLiteOpenHelper {

    private static final String TAG = DownloadDatabase.class.getName();

    private static final String DB_NAME = "zeus_download.db";
    /**
     * onUpgrade is empty. Raising this version without adding code there leaves existing tables
     * exactly as they are.
     */
    private static final int DB_VERSION = 1;

    private static final String TABLE_RECORD = "download_record";
    private static final String TABLE_RECORD_INFO = "download_record_info";

    /**
     * The schema has no unique constraint on these two columns. queryRecord returns the newest
     * match and queryRecordInfo the oldest.
     */
    private static final String WHERE_KEY = "package_name=? AND download_url=?";

    /**
     * Created lazily under the class lock in getInstance.
     */
    private static DownloadDatabase instance;

    private DownloadDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Opens the store with the SDK's context (nothing hands one in).
     */
    public static synchronized DownloadDatabase getInstance() {
        if (instance == null) {
            // Keeps the application context rather than an activity. ZeusSDK must already hold its
            // context before the first call.
            instance = new DownloadDatabase(ZeusSDK.getInstance().getContext().getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_RECORD + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "app_name TEXT, "
                + "package_name TEXT, "
                + "download_url TEXT, "
                + "task_id INTEGER, "
                + "file_path TEXT, "
                + "file_size INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_RECORD_INFO + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "app_key TEXT, "
                + "app_name TEXT, "
                + "package_name TEXT, "
                + "download_url TEXT, "
                + "icon_url TEXT, "
                + "apk_md5 TEXT, "
                + "file_size INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static String[] keyArgs(String packageName, String downloadUrl) {
        // Null parts become empty strings, because a null bind argument makes the query throw. As
        // a result, a null package matches rows stored with an empty package, never rows stored
        // with NULL.
        return new String[]{packageName == null ? "" : packageName, downloadUrl == null ? "" : downloadUrl};
    }

    public synchronized DownloadRecord queryRecord(String packageName, String downloadUrl) {
        return queryRecordWhere(WHERE_KEY, keyArgs(packageName, downloadUrl));
    }

    /**
     * The completed download of a url, whatever package it was saved under.
     */
    public synchronized DownloadRecord queryRecordByUrl(String downloadUrl) {
        // Applies the same null-to-empty rule as keyArgs.
        return queryRecordWhere("download_url=?", new String[]{downloadUrl == null ? "" : downloadUrl});
    }

    private DownloadRecord queryRecordWhere(String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().query(TABLE_RECORD, null, selection, selectionArgs,
                    null, null, "_id DESC", "1");
            // When nothing matches, the code falls through and returns null.
            if (cursor.moveToFirst()) {
                DownloadRecord record = new DownloadRecord();
                record.setAppName(cursor.getString(cursor.getColumnIndex("app_name")));
                record.setPackageName(cursor.getString(cursor.getColumnIndex("package_name")));
                record.setDownloadUrl(cursor.getString(cursor.getColumnIndex("download_url")));
                record.setTaskId(cursor.getInt(cursor.getColumnIndex("task_id")));
                record.setFilePath(cursor.getString(cursor.getColumnIndex("file_path")));
                record.setFileSize(cursor.getLong(cursor.getColumnIndex("file_size")));
                return record;
            }
        } catch (Exception e) {
            // Any failure, including a failure to open the database, is logged and treated as no
            // record.
            LogUtils.e(TAG, "[queryRecord] " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public synchronized void insertRecord(DownloadRecord record) {
        try {
            // Adds a row even when the key already exists. updateRecord is the way to change an
            // existing key's row.
            getWritableDatabase().insert(TABLE_RECORD, null, record.toContentValues());
        } catch (Exception e) {
            LogUtils.e(TAG, "[insertRecord] " + e);
        }
    }

    public synchronized void updateRecord(DownloadRecord record) {
        try {
            // Updates every row that matches the key. If no row matches, nothing changes and
            // nothing is reported.
            getWritableDatabase().update(TABLE_RECORD, record.toContentValues(), WHERE_KEY,
                    keyArgs(record.getPackageName(), record.getDownloadUrl()));
        } catch (Exception e) {
            LogUtils.e(TAG, "[updateRecord] " + e);
        }
    }

    public synchronized DownloadRecordInfo queryRecordInfo(String packageName, String downloadUrl) {
        List<DownloadRecordInfo> infos = queryRecordInfos(WHERE_KEY, keyArgs(packageName, downloadUrl));
        // Rows come oldest first, so this returns the oldest entry for the key, or null when there
        // is none.
        return infos.isEmpty() ? null : infos.get(0);
    }

    public synchronized List<DownloadRecordInfo> queryAllRecordInfos() {
        // Returns every queued row in insertion order.
        return queryRecordInfos(null, null);
    }

    private List<DownloadRecordInfo> queryRecordInfos(String selection, String[] selectionArgs) {
        List<DownloadRecordInfo> infos = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().query(TABLE_RECORD_INFO, null, selection, selectionArgs,
                    null, null, "_id ASC");
            while (cursor.moveToNext()) {
                DownloadRecordInfo info = new DownloadRecordInfo();
                info.setAppKey(cursor.getString(cursor.getColumnIndex("app_key")));
                info.setAppName(cursor.getString(cursor.getColumnIndex("app_name")));
                info.setPackageName(cursor.getString(cursor.getColumnIndex("package_name")));
                info.setDownloadUrl(cursor.getString(cursor.getColumnIndex("download_url")));
                info.setIconUrl(cursor.getString(cursor.getColumnIndex("icon_url")));
                info.setApkMd5(cursor.getString(cursor.getColumnIndex("apk_md5")));
                info.setFileSize(cursor.getLong(cursor.getColumnIndex("file_size")));
                infos.add(info);
            }
        } catch (Exception e) {
            // The rows read before the error are still returned.
            LogUtils.e(TAG, "[queryRecordInfos] " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return infos;
    }

    public synchronized void insertRecordInfo(DownloadRecordInfo info) {
        try {
            getWritableDatabase().insert(TABLE_RECORD_INFO, null, info.toContentValues());
        } catch (Exception e) {
            LogUtils.e(TAG, "[insertRecordInfo] " + e);
        }
    }

    public synchronized void updateRecordInfo(DownloadRecordInfo info) {
        try {
            getWritableDatabase().update(TABLE_RECORD_INFO, info.toContentValues(), WHERE_KEY,
                    keyArgs(info.getPackageName(), info.getDownloadUrl()));
        } catch (Exception e) {
            LogUtils.e(TAG, "[updateRecordInfo] " + e);
        }
    }

    /**
     * Empties the WIFI queue (download_record_info), once it has been started again.
     */
    public synchronized void clearRecords() {
        try {
            // Deletes only download_record_info rows. Completed downloads in download_record are
            // kept.
            getWritableDatabase().delete(TABLE_RECORD_INFO, null, null);
        } catch (Exception e) {
            LogUtils.e(TAG, "[clearRecords] " + e);
        }
    }
}
