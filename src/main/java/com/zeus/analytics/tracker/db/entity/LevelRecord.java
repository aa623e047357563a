/*
 * Holds one level entry, with its id, scene, play count, state and time, and maps it to
 * ContentValues under fixed column names. recordIndex is kept on the object only.
 */
package com.zeus.analytics.tracker.db.entity;

import android.content.ContentValues;

public class LevelRecord {

    private int recordIndex;

    private String levelId; //关卡id
    /**
     * Starts empty, so the scene column gets "" rather than null when setScene is never called.
     */
    private String scene = ""; //场景
    private int levelCount; // 关卡次数
    private int levelState;
    private long timestamp; // 时间戳

    public int getRecordIndex() {
        return recordIndex;
    }

    public void setRecordIndex(int recordIndex) {
        this.recordIndex = recordIndex;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setLevelId(String levelId) {
        this.levelId = levelId;
    }

    public int getLevelCount() {
        return levelCount;
    }

    public void setLevelCount(int levelCount) {
        this.levelCount = levelCount;
    }


    public void setScene(String scene) {
        this.scene = scene;
    }

    public int getLevelState() {
        return levelState;
    }

    public void setLevelState(int levelState) {
        this.levelState = levelState;
    }

    /**
     * Returns 0 until setTimestamp or toContentValues has set a time.
     */
    public long getTimestamp() {
        return timestamp;
    }

    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("level_id", levelId);
        contentValues.put("scene", scene);
        contentValues.put("level_count", levelCount);
        contentValues.put("level_state", levelState);
        // The first call stores the current time in the field, so repeated conversions of one
        // record give one stable value.
        if (timestamp == 0) {
            timestamp = System.currentTimeMillis();
        }
        contentValues.put("timestamp", timestamp);
        return contentValues;
    }
}
