package com.zeus.analytics.adjust.api.plugin;

import com.zeus.analytics.adjust.api.entity.AttributionInfo;
import com.zeus.analytics.api.plugin.IAnalytics;

import java.util.Map;

/**
 * Plugin type code 203 marks this plugin; it must differ from the codes of other analytics
 * plugins, such as 202.
 */
public interface IAdjustAnalytics extends IAnalytics {

    int ANALYTICS_PLUGIN_TYPE = 203;

    /**
     * 设置归因数据回调
     * @param listener 归因数据回调
     */
    void setOnAttributionListener(OnAttributionListener listener);

    /***
     * 获取归因数据
     * @return 归因数据
     */
    AttributionInfo getAttribution();

    /**
     * 事件统计
     * @param eventName 事件名称
     */
    void event(String eventName);

    /**
     * 事件统计
     * @param eventName 事件名称
     * @param properties 事件属性
     */
    void event(String eventName, Map<String, String> properties);
}
