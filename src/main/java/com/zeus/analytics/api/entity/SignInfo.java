/*
 * Holds a sign-in record's flag, count and category, with plain accessors and a toString for logs.
 */
package com.zeus.analytics.api.entity;

public class SignInfo {
    /**
     * 是否补签
     */
    private boolean behavior;
    /**
     * 签到次数
     */
    private int signTimes;
    /**
     * 签到分类
     */
    private String signCategory;

    public String getSignCategory() {
        return signCategory;
    }

    public int getSignTimes() {
        return signTimes;
    }

    public boolean isBehavior() {
        return behavior;
    }

    public void setBehavior(boolean behavior) {
        this.behavior = behavior;
    }

    public void setSignCategory(String signCategory) {
        this.signCategory = signCategory;
    }

    /**
     * Stored as given. The value defaults to zero and negative values are kept.
     */
    public void setSignTimes(int signTimes) {
        this.signTimes = signTimes;
    }

    @Override
    public String toString() {
        return "SignInfo{" +
                "behavior=" + behavior +
                ", signTimes=" + signTimes +
                ", signCategory='" + signCategory + '\'' +
                '}';
    }
}
