/*
 * Holds one day's recharge and reward-ad counters and converts them into ContentValues for a
 * database row. The row index travels on the object but is not among the written columns.
 */
package com.zeus.analytics.tracker.db.entity;

import android.content.ContentValues;

public class DailyStats {

    private int recordIndex;

    private String date; // 日期
    private int rechargeCount; // 今日充值次数
    private int rechargeMoney; // 今日充值金额
    private int showRewardAdCount; // 今天播放奖励广告的次数
    /**
     * Zero means not yet set; toContentValues then fills it in.
     */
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

    public void setDate(String date) {
        this.date = date;
    }

    public int getRechargeCount() {
        return rechargeCount;
    }

    public void setRechargeCount(int rechargeCount) {
        this.rechargeCount = rechargeCount;
    }

    public int getRechargeMoney() {
        return rechargeMoney;
    }

    public void setRechargeMoney(int rechargeMoney) {
        this.rechargeMoney = rechargeMoney;
    }

    public int getShowRewardAdCount() {
        return showRewardAdCount;
    }

    public void setShowRewardAdCount(int showRewardAdCount) {
        this.showRewardAdCount = showRewardAdCount;
    }

    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        // The date is written exactly as given, so a record whose setDate was never called stores
        // a null date.
        contentValues.put("date", date);
        contentValues.put("today_recharge_count", rechargeCount);
        contentValues.put("today_recharge_money", rechargeMoney);
        contentValues.put("today_show_reward_ad_count", showRewardAdCount);
        // A zero timestamp is replaced by the current time and kept in the field. Later calls on
        // the same object then write that same value rather than a new time on each call.
        if (timestamp == 0) {
            timestamp = System.currentTimeMillis();
        }
        contentValues.put("timestamp", timestamp);
        return contentValues;
    }
}
