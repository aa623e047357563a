package com.zeus.analytics.api;

/**
 * 数据统计渠道，每个统计插件返回自己所属的渠道
 */
public enum AnalyticsChannel {
    /**
     * 友盟统计
     */
    UMENG
}
