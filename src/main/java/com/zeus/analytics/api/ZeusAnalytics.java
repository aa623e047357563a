package com.zeus.analytics.api;

import com.zeus.analytics.AnalyticsImpl;

import java.util.Map;

/**
 * 数据统计对外接口，调用转交给 AnalyticsImpl
 */
public class ZeusAnalytics {

    private static final Object LOCK = new Object();

    private static ZeusAnalytics sInstance;

    public static ZeusAnalytics getInstance() {
        if (sInstance == null) {
            // The second null check inside the lock keeps two racing threads from creating two
            // instances.
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new ZeusAnalytics();
                }
            }
        }
        return sInstance;
    }

    private ZeusAnalytics() {
    }

    /**
     * 记录游戏的自定义事件
     * @param eventId 事件ID
     * @param params 事件内容列表
     * @param value 事件值
     */
    public void customEventValue(String eventId, Map<String, String> params, int value) {
        // Forwards as given; eventId and params are not checked here.
        AnalyticsImpl.getInstance().customEventValue(eventId, params, value);
    }
}
