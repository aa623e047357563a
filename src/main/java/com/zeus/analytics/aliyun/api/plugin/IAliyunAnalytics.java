package com.zeus.analytics.aliyun.api.plugin;

import com.zeus.analytics.api.plugin.IAnalytics;

import java.util.List;
import java.util.Map;

public interface IAliyunAnalytics extends IAnalytics {

    /**
     * Plugin type code 202 marks this plugin; it must not clash with other plugin type codes.
     */
    int ANALYTICS_PLUGIN_TYPE = 202;

    /**
     * 日志库用户自定义事件埋点
     *
     * @param logList   自定义事件的埋点数据
     * @param logSource 自定义事件的标识符
     */
    void event(List<Map<String, String>> logList, String logSource);

    /**
     * 日志库用户自定义事件埋点
     *
     * @param logList   自定义事件的埋点数据
     * @param logSource 自定义事件的标识符
     */
    void event(Map<String, String> logList, String logSource);
}
