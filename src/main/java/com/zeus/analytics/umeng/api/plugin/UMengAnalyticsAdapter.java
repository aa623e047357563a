package com.zeus.analytics.umeng.api.plugin;

/**
 * Base class of the Umeng analytics plugin created from the plugin registry (type 201). The
 * plugin class supplies every IUMengAnalytics method itself.
 */
public abstract class UMengAnalyticsAdapter implements IUMengAnalytics {
}
