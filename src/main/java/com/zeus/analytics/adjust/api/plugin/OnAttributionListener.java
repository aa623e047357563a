package com.zeus.analytics.adjust.api.plugin;

/**
 * 归因数据回调，设置给 IAdjustAnalytics.setOnAttributionListener
 */
public interface OnAttributionListener {
}
