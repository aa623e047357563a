/*
 * Holds a user's profile flags and pay data, built from a fastjson object by parse.
 */
package com.zeus.core.portrait;

import com.alibaba.fastjson.JSONObject;

/**
 * description：用户画像信息
 */
public class UserPortraitInfo {

    /**
     * Only suspect and white are readable through getters; the other fields reach callers only
     * through toString.
     */
    private boolean hasPaid; // 是否有过支付
    private int payAmount; // 支付总额
    private boolean suspect; // 是否是嫌疑人
    private String tags; // 标签
    private boolean white;// 是否是白名单

    /**
     * Returns null for null input or for any parse error. fastjson's getBoolean and getInteger
     * give null for a missing key, and unboxing that into the primitive setters throws. So a
     * missing hasPaid, payAmount, suspect or white makes the whole result null, while a missing
     * tags just leaves tags null.
     */
    public static UserPortraitInfo parse(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                UserPortraitInfo userPortraitInfo = new UserPortraitInfo();
                userPortraitInfo.setHasPaid(jsonObject.getBoolean("hasPaid"));
                userPortraitInfo.setPayAmount(jsonObject.getInteger("payAmount"));
                userPortraitInfo.setSuspect(jsonObject.getBoolean("suspect"));
                userPortraitInfo.setWhite(jsonObject.getBoolean("white"));
                userPortraitInfo.setTags(jsonObject.getString("tags"));
                return userPortraitInfo;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void setPayAmount(int payAmount) {
        this.payAmount = payAmount;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setHasPaid(boolean hasPaid) {
        this.hasPaid = hasPaid;
    }

    public boolean isSuspect() {
        return suspect;
    }

    public void setSuspect(boolean suspect) {
        this.suspect = suspect;
    }

    public boolean isWhite() {
        return white;
    }

    public void setWhite(boolean white) {
        this.white = white;
    }

    @Override
    public String toString() {
        return "UserPortraitInfo{" +
                "hasPaid=" + hasPaid +
                ", payAmount=" + payAmount +
                ", suspect=" + suspect +
                ", tags='" + tags + '\'' +
                ", white=" + white +
                '}';
    }
}
