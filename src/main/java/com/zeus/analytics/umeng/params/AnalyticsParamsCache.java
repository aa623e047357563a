/*
 * Holds Umeng analytics parameters loaded under one config name, and wraps them in a new
 * AnalyticsParams on each getParams call; until loading succeeds, getParams returns null.
 */
package com.zeus.analytics.umeng.params;

import android.content.Context;

import com.zeus.analytics.api.entity.AnalyticsParams;
import com.zeus.analytics.config.AnalyticsParamLoader;

import java.util.Map;

/**
 * 运营数据参数缓存管理类
 */
public class AnalyticsParamsCache {

    private static Map<String, String> cachedParams;

    public static AnalyticsParams getParams() {
        return cachedParams != null ? new AnalyticsParams(cachedParams) : null;
    }

    /**
     * 加载运营数据参数
     */
    public static void loadParams(Context context) {
        cachedParams = AnalyticsParamLoader.loadParams(context, "zeus_umeng_analytics_params");
    }
}
