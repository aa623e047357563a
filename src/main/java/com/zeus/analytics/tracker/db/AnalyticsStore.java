package com.zeus.analytics.tracker.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zeus.analytics.tracker.db.entity.DailyStats;
import com.zeus.analytics.tracker.db.entity.LevelRecord;
import com.zeus.analytics.tracker.db.entity.UserRecord;
import com.zeus.core.utils.IoUtils;
import com.zeus.core.utils.LogUtils;

/**
 * 数据统计本地存储：用户记录（单行）、关卡记录和每日统计三张表。
 * Column names are the keys the entities write in toContentValues; _id is each entity's
 * recordIndex. A getter fills every field, because an update rewrites all columns from the
 * entity. Any database error is logged and read as "no row".
 */
public class AnalyticsStore {

    private static final String TAG = AnalyticsStore.class.getName();

    private static final String DB_NAME = "zeus_analytics.db";
    /**
     * Raising this calls the empty onUpgrade, so existing files keep their old tables; onCreate
     * runs only for a new file.
     */
    private static final int DB_VERSION = 1;

    private static final String TABLE_USER_RECORD = "user_record";
    private static final String TABLE_LEVEL_RECORD = "level_record";
    private static final String TABLE_DAILY_STATS = "daily_stats";

    /**
     * No unique column here: saving twice adds a second row, and getUserRecord reads only the
     * lowest _id.
     */
    private static final String CREATE_USER_RECORD = "CREATE TABLE IF NOT EXISTS " + TABLE_USER_RECORD
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, user_create_time INTEGER,"
            + " user_source TEXT, user_tag TEXT, user_lv INTEGER, user_stage TEXT, user_max_round TEXT,"
            + " user_vip INTEGER, total_recharge_count INTEGER, total_recharge_money INTEGER,"
            + " total_launch_count INTEGER, total_show_reward_ad_count INTEGER, app_version_code INTEGER,"
            + " app_version_name TEXT, timestamp INTEGER)";
    /**
     * level_id is UNIQUE, so inserting a level that already has a row fails and insert returns -1.
     */
    private static final String CREATE_LEVEL_RECORD = "CREATE TABLE IF NOT EXISTS " + TABLE_LEVEL_RECORD
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, level_id TEXT UNIQUE, scene TEXT,"
            + " level_count INTEGER, level_state INTEGER, timestamp INTEGER)";
    /**
     * date is UNIQUE, so inserting a day that already has a row fails and insert returns -1.
     */
    private static final String CREATE_DAILY_STATS = "CREATE TABLE IF NOT EXISTS " + TABLE_DAILY_STATS
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, date TEXT UNIQUE, today_recharge_count INTEGER,"
            + " today_recharge_money INTEGER, today_show_reward_ad_count INTEGER, timestamp INTEGER)";

    private static final String QUERY_USER_RECORD = "SELECT * FROM " + TABLE_USER_RECORD + " ORDER BY _id LIMIT 1";
    /**
     * The id is bound as an argument, not concatenated; a null id makes rawQuery throw, which is
     * caught and read as no row.
     */
    private static final String QUERY_LEVEL_RECORD = "SELECT * FROM " + TABLE_LEVEL_RECORD + " WHERE level_id=? LIMIT 1";
    private static final String QUERY_DAILY_STATS = "SELECT * FROM " + TABLE_DAILY_STATS + " WHERE date=? LIMIT 1";

    private static final String WHERE_ID = "_id=?";

    /**
     * Volatile so a close on one thread is seen by the next call; with a null helper every call
     * fails inside its try and is read as no row or a failed write.
     */
    private volatile DatabaseHelper helper;

    /**
     * Creates the helper; the database file is created and opened on first use, on the worker
     * thread that runs the store calls.
     */
    public void init(Context context) {
        // The application context keeps the helper from holding on to an activity.
        helper = new DatabaseHelper(context.getApplicationContext());
    }

    public void close() {
        if (helper != null) {
            helper.close();
            // Cleared so close is idempotent and a later init starts a fresh helper.
            helper = null;
        }
    }

    /**
     * 获取用户记录
     * @return 唯一的用户记录，没有时为 null
     */
    public UserRecord getUserRecord() {
        Cursor cursor = null;
        try {
            // May create the file and run onCreate on first use, so it belongs on the worker
            // thread.
            cursor = helper.getReadableDatabase().rawQuery(QUERY_USER_RECORD, null);
            // An empty table makes this false and the method returns null.
            if (cursor.moveToFirst()) {
                UserRecord userRecord = new UserRecord();
                // A missing column throws here, is caught, and the record reads as absent.
                userRecord.setRecordIndex(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
                userRecord.setUserId(cursor.getString(cursor.getColumnIndexOrThrow("user_id")));
                userRecord.setUserCreateTime(cursor.getLong(cursor.getColumnIndexOrThrow("user_create_time")));
                userRecord.setUserSource(cursor.getString(cursor.getColumnIndexOrThrow("user_source")));
                userRecord.setUserTag(cursor.getString(cursor.getColumnIndexOrThrow("user_tag")));
                userRecord.setUserLv(cursor.getInt(cursor.getColumnIndexOrThrow("user_lv")));
                userRecord.setUserStage(cursor.getString(cursor.getColumnIndexOrThrow("user_stage")));
                userRecord.setUserMaxRound(cursor.getString(cursor.getColumnIndexOrThrow("user_max_round")));
                userRecord.setUserVip(cursor.getInt(cursor.getColumnIndexOrThrow("user_vip")));
                userRecord.setTotalRechargeCount(cursor.getInt(cursor.getColumnIndexOrThrow("total_recharge_count")));
                userRecord.setTotalRechargeMoney(cursor.getInt(cursor.getColumnIndexOrThrow("total_recharge_money")));
                userRecord.setTotalLaunchCount(cursor.getInt(cursor.getColumnIndexOrThrow("total_launch_count")));
                userRecord.setTotalShowRewardAdCount(cursor.getInt(cursor.getColumnIndexOrThrow("total_show_reward_ad_count")));
                userRecord.setAppVersionCode(cursor.getLong(cursor.getColumnIndexOrThrow("app_version_code")));
                userRecord.setAppVersionName(cursor.getString(cursor.getColumnIndexOrThrow("app_version_name")));
                userRecord.setTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow("timestamp")));
                return userRecord;
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "[get user record failed] " + e.getMessage());
        } finally {
            // Runs on the early return above too, so the cursor is closed on every path.
            IoUtils.close(cursor);
        }
        return null;
    }

    public void saveUserRecord(UserRecord userRecord) {
        long id = insert(TABLE_USER_RECORD, userRecord.toContentValues());
        // insert gives -1 on failure and AUTOINCREMENT ids start at 1, so the index changes only
        // for a real new row.
        if (id > 0) {
            // Row ids are long; the cast keeps only the low 32 bits.
            userRecord.setRecordIndex((int) id);
        }
    }

    public void updateUserRecord(UserRecord userRecord) {
        // Matches on _id only; update reports no count, so matching zero rows goes unnoticed.
        update(TABLE_USER_RECORD, userRecord.toContentValues(), userRecord.getRecordIndex());
    }

    /**
     * 获取关卡记录
     * @param levelId 关卡id
     * @return 关卡记录，没有时为 null
     */
    public LevelRecord getLevelRecord(String levelId) {
        Cursor cursor = null;
        try {
            cursor = helper.getReadableDatabase().rawQuery(QUERY_LEVEL_RECORD, new String[]{levelId});
            if (cursor.moveToFirst()) {
                LevelRecord levelRecord = new LevelRecord();
                levelRecord.setRecordIndex(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
                levelRecord.setLevelId(cursor.getString(cursor.getColumnIndexOrThrow("level_id")));
                levelRecord.setScene(cursor.getString(cursor.getColumnIndexOrThrow("scene")));
                levelRecord.setLevelCount(cursor.getInt(cursor.getColumnIndexOrThrow("level_count")));
                levelRecord.setLevelState(cursor.getInt(cursor.getColumnIndexOrThrow("level_state")));
                levelRecord.setTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow("timestamp")));
                return levelRecord;
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "[get level record failed] " + e.getMessage());
        } finally {
            IoUtils.close(cursor);
        }
        return null;
    }

    public void saveLevelRecord(LevelRecord levelRecord) {
        long id = insert(TABLE_LEVEL_RECORD, levelRecord.toContentValues());
        // Left unchanged when the level already had a row and the insert failed.
        if (id > 0) {
            levelRecord.setRecordIndex((int) id);
        }
    }

    public void updateLevelRecord(LevelRecord levelRecord) {
        update(TABLE_LEVEL_RECORD, levelRecord.toContentValues(), levelRecord.getRecordIndex());
    }

    /**
     * 获取某天的统计
     * @param date 日期
     * @return 当天的统计，没有时为 null
     */
    public DailyStats getDailyStats(String date) {
        Cursor cursor = null;
        try {
            cursor = helper.getReadableDatabase().rawQuery(QUERY_DAILY_STATS, new String[]{date});
            if (cursor.moveToFirst()) {
                DailyStats dailyStats = new DailyStats();
                dailyStats.setRecordIndex(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
                dailyStats.setDate(cursor.getString(cursor.getColumnIndexOrThrow("date")));
                dailyStats.setRechargeCount(cursor.getInt(cursor.getColumnIndexOrThrow("today_recharge_count")));
                dailyStats.setRechargeMoney(cursor.getInt(cursor.getColumnIndexOrThrow("today_recharge_money")));
                dailyStats.setShowRewardAdCount(cursor.getInt(cursor.getColumnIndexOrThrow("today_show_reward_ad_count")));
                dailyStats.setTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow("timestamp")));
                return dailyStats;
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "[get daily stats failed] " + e.getMessage());
        } finally {
            IoUtils.close(cursor);
        }
        return null;
    }

    public void saveDailyStats(DailyStats dailyStats) {
        long id = insert(TABLE_DAILY_STATS, dailyStats.toContentValues());
        // Left unchanged when the day already had a row and the insert failed.
        if (id > 0) {
            dailyStats.setRecordIndex((int) id);
        }
    }

    public void updateDailyStats(DailyStats dailyStats) {
        update(TABLE_DAILY_STATS, dailyStats.toContentValues(), dailyStats.getRecordIndex());
    }

    private long insert(String table, ContentValues values) {
        try {
            // SQLiteDatabase.insert returns -1 on a constraint error; the catch covers errors
            // opening the database.
            return helper.getWritableDatabase().insert(table, null, values);
        } catch (Exception e) {
            LogUtils.e(TAG, "[insert failed] " + table + "," + e.getMessage());
        }
        return -1;
    }

    private void update(String table, ContentValues values, int recordIndex) {
        try {
            // Writes every key in values, which is why each getter fills all fields before an
            // update.
            helper.getWritableDatabase().update(table, values, WHERE_ID, new String[]{String.valueOf(recordIndex)});
        } catch (Exception e) {
            LogUtils.e(TAG, "[update failed] " + table + "," + e.getMessage());
        }
    }

    private static final class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_USER_RECORD);
            db.execSQL(CREATE_LEVEL_RECORD);
            db.execSQL(CREATE_DAILY_STATS);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
