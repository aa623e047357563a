/*
 * Collects a user's profile and running totals and flattens them into one ContentValues row of
 * fifteen columns. These cover level, stage, VIP, recharge, launch and reward-ad counts and app
 * version. recordIndex is not among the columns and stays on the object. Setters fill the fields,
 * and toContentValues reads them all at once.
 */
package com.zeus.analytics.tracker.db.entity;

import android.content.ContentValues;

public class UserRecord {

    private int recordIndex;

    /**
     * String fields start as empty strings, and userSource as "0", so a fresh record writes those
     * values instead of nulls. A null passed to a setter still reaches its column as null.
     */
    private String userId = "";   // 用户 id
    private String userSource = "0"; // 用户来源
    private long userCreateTime; // 用户创建时间
    private int userLv;  // 用户当前等级
    private String userStage = ""; // 用户当前章节
    private String userMaxRound = ""; // 用户最大轮次
    private String userTag = "";  // 用户分类标签
    private int userVip; //用户Vip等级
    private int totalRechargeCount; // 用户累计充值次数
    private int totalRechargeMoney; // 用户累计充值金额
    private int totalLaunchCount; // 用户累计启动次数
    private int totalShowRewardAdCount; // 用户累计播放奖励广告的次数
    private long appVersionCode;  // 应用版本号
    private String appVersionName = ""; // 应用版本名
    /**
     * Zero means not yet stamped; toContentValues then sets it.
     */
    private long timestamp; // 时间戳

    public long getAppVersionCode() {
        return appVersionCode;
    }
    public void setRecordIndex(int recordIndex) {
        this.recordIndex = recordIndex;
    }
    public void setAppVersionCode(long appVersionCode) {
        this.appVersionCode = appVersionCode;
    }
    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }
    public int getRecordIndex() {
        return recordIndex;
    }

    public void setTotalLaunchCount(int totalLaunchCount) {
        this.totalLaunchCount = totalLaunchCount;
    }


    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }


    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getTotalLaunchCount() {
        return totalLaunchCount;
    }

    public void setTotalRechargeCount(int totalRechargeCount) {
        this.totalRechargeCount = totalRechargeCount;
    }

    public void setUserCreateTime(long userCreateTime) {
        this.userCreateTime = userCreateTime;
    }

    public void setUserMaxRound(String userMaxRound) {
        this.userMaxRound = userMaxRound;
    }

    public int getTotalRechargeCount() {
        return totalRechargeCount;
    }

    public void setTotalRechargeMoney(int totalRechargeMoney) {
        this.totalRechargeMoney = totalRechargeMoney;
    }




    public void setUserSource(String userSource) {
        this.userSource = userSource;

    }

    public int getTotalShowRewardAdCount() {
        return totalShowRewardAdCount;
    }


    public void setUserStage(String userStage) {
        this.userStage = userStage;
    }

    public void setTotalShowRewardAdCount(int totalShowRewardAdCount) {
        this.totalShowRewardAdCount = totalShowRewardAdCount;
    }
    public long getUserCreateTime(){
        return userCreateTime;
    }
    public void setUserLv(int userLv) {
        this.userLv = userLv;
    }

    public  void setUserTag(String userTag){
        this.userTag = userTag;
    }
    public String getUserId() {
        return userId;
    }

    /**
     * Every field except recordIndex is written, one column each. For example, a record with only
     * setUserId("u1") and setUserLv(3) yields user_id "u1", user_lv 3, user_source "0", empty
     * strings for the other text columns, zeros for the counters, VIP and version code, and the
     * current time.
     */
    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("user_id", userId);
        contentValues.put("user_create_time",userCreateTime);
        // userSource is stored as text, so the default goes in as the string "0", not a number.
        contentValues.put("user_source",userSource);
        contentValues.put("user_tag",userTag);
        contentValues.put("user_lv", userLv);
        contentValues.put("user_stage",userStage);
        contentValues.put("user_max_round",userMaxRound);
        contentValues.put("user_vip", userVip);
        contentValues.put("total_recharge_count", totalRechargeCount);
        contentValues.put("total_recharge_money", totalRechargeMoney);
        contentValues.put("total_launch_count", totalLaunchCount);
        contentValues.put("total_show_reward_ad_count", totalShowRewardAdCount);
        contentValues.put("app_version_code", appVersionCode);
        contentValues.put("app_version_name", appVersionName);
        // The stamped time is saved back to the field, so converting the same record twice writes
        // the same timestamp.
        if (timestamp == 0) {
            timestamp = System.currentTimeMillis();
        }
        contentValues.put("timestamp", timestamp);
        return contentValues;
    }

    /**
     * No getter reads this field; its value leaves the object only through the user_vip column.
     */
    public void setUserVip(int userVip) {
        this.userVip = userVip;

    }
}
