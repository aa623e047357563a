package com.zeus.analytics.api.plugin;

import android.content.Context;

import com.zeus.analytics.api.AnalyticsChannel;
import com.zeus.analytics.api.entity.AnalyticsParams;

/**
 * Base of every analytics plugin: the plugin names its channel and is initialised once with the
 * params loaded from its asset.
 */
public interface IAnalytics {

    /**
     * 获取统计渠道
     * @return 统计渠道
     */
    AnalyticsChannel getAnalyticsChannel();

    /**
     * 初始化统计插件
     * @param context Context
     * @param params 统计参数
     */
    void init(Context context, AnalyticsParams params);
}
