/*
 * Lazily created singleton that connects the app to the Umeng analytics plugin. init loads the
 * cached params, creates the plugin by type from PluginRegistry, initializes it and registers a
 * listener that forwards activity lifecycle callbacks to it. Every other public method forwards to
 * the plugin only when one exists, so calls made before a successful init are dropped without
 * error.
 */
package com.zeus.analytics.umeng;

import android.app.Activity;
import android.content.Context;

import com.zeus.analytics.api.entity.AnalyticsParams;
import com.zeus.analytics.umeng.params.AnalyticsParamsCache;
import com.zeus.analytics.umeng.api.plugin.IUMengAnalytics;
import com.zeus.core.ActivityLifecycleManager;
import com.zeus.core.ZeusSDK;
import com.zeus.core.api.lifecycle.ActivityLifecycleAdapter;
import com.zeus.core.api.lifecycle.IActivityLifecycle;
import com.zeus.core.plugin.PluginRegistry;
import com.zeus.core.utils.LogUtils;

import java.util.Map;

/**
 * 第三方数据统计SDK 管理类
 */
public class UmengAnalyticsManager {

    private static final String LOG_TAG = "com.zeus.analytics.b.a.a";

    private static final Object LOCK = new Object();
    private static UmengAnalyticsManager instance;

    /**
     * 数据统计SDK插件
     */
    private IUMengAnalytics analytics;

    /**
     * Set only after the plugin has been created and initialized. A failed attempt, from missing
     * params or no plugin, leaves it false, so a later init call tries again.
     */
    private boolean initialized;

    private UmengAnalyticsManager() {
    }

    /**
     * The instance is created on the first call, and the creation is done while holding LOCK.
     */
    public static UmengAnalyticsManager getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new UmengAnalyticsManager();
                }
            }
        }
        return instance;
    }

    /**
     * With no plugin, the kill-process notice is dropped.
     */
    private void notifyKillProcess(final Context context) {
        if (analytics != null) {
            analytics.onKillProcess(context);
        }
    }

    public void onKillProcess() {
        notifyKillProcess(ZeusSDK.getInstance().getContext());
    }

    public void onPlayerLevel(final int level) {
        if (analytics != null) {
            LogUtils.d(LOG_TAG, "[zeus umeng onPlayerLevel] " + level);
            analytics.onPlayerLevel(level);
        }
    }

    /**
     * 初始化三方数据统计SDK
     */
    public void init(Context context) {
        LogUtils.d(LOG_TAG, "[zeus umeng analytics init] ");
        if (!initialized) {
            // Params are reloaded on every attempt that has not yet succeeded, before checking
            // whether any were found.
            AnalyticsParamsCache.loadParams(context);
            AnalyticsParams params = AnalyticsParamsCache.getParams();
            if (params != null) {
                // The plugin is looked up by the Umeng type constant and cast to IUMengAnalytics;
                // a null result is handled below.
                analytics = (IUMengAnalytics) PluginRegistry.getInstance().createPlugin(IUMengAnalytics.ANALYTICS_PLUGIN_TYPE);
                if (analytics != null) {
                    analytics.init(context, params);
                    LogUtils.d(LOG_TAG, "[zeus umeng analytics init finish] " + analytics.getAnalyticsChannel());
                    // Because initialized becomes true here, later init calls skip this block and
                    // the lifecycle listener is registered only once.
                    initialized = true;
                    // Each lifecycle callback reaches the plugin only if it implements
                    // IActivityLifecycle; otherwise the callbacks have no effect.
                    ActivityLifecycleManager.getInstance().addActivityLifecycleListener(new ActivityLifecycleAdapter() {
                        @Override
                        public void onCreate(Activity activity) {
                            if (analytics != null && analytics instanceof IActivityLifecycle) {
                                ((IActivityLifecycle) analytics).onCreate(activity);
                            }
                        }

                        @Override
                        public void onDestroy() {
                            if (analytics != null && analytics instanceof IActivityLifecycle) {
                                ((IActivityLifecycle) analytics).onDestroy();
                            }
                        }

                        @Override
                        public void onPause() {
                            if (analytics != null && analytics instanceof IActivityLifecycle) {
                                ((IActivityLifecycle) analytics).onPause();
                            }
                        }

                        @Override
                        public void onResume() {
                            if (analytics != null && analytics instanceof IActivityLifecycle) {
                                ((IActivityLifecycle) analytics).onResume();
                            }
                        }

                        @Override
                        public void onStop() {
                            if (analytics != null && analytics instanceof IActivityLifecycle) {
                                ((IActivityLifecycle) analytics).onStop();
                            }
                        }
                    });
                } else {
                    LogUtils.w(LOG_TAG, "[zeus umeng analytics init failed] umeng plugin init failed.");
                }
            } else {
                LogUtils.w(LOG_TAG, "[zeus umeng analytics init failed] params is null.");
            }
        }
    }

    public void failLevel(final String levelId) {
        if (analytics != null) {
            LogUtils.d(LOG_TAG, "[zeus umeng failLevel] " + levelId);
            analytics.failLevel(levelId);
        }
    }

    /**
     * The key is logged and the SDK-wide context is supplied, so callers do not pass one.
     */
    public void onEvent(String key, Map<String, String> source) {
        if (analytics != null) {
            LogUtils.d(LOG_TAG, "[zeus umeng onEvent] " + key);
            analytics.onEvent(ZeusSDK.getInstance().getContext(), key, source);
        }
    }

    /**
     * value is passed to the plugin unchanged.
     */
    public void onEventValue(String key, Map<String, String> source, int value) {
        if (analytics != null) {
            LogUtils.d(LOG_TAG, "[zeus umeng onEventValue] " + key);
            analytics.onEventValue(ZeusSDK.getInstance().getContext(), key, source, value);
        }
    }

    public void finishLevel(final String levelId) {
        if (analytics != null) {
            LogUtils.d(LOG_TAG, "[zeus umeng finishLevel] " + levelId);
            analytics.finishLevel(levelId);
        }
    }

    /**
     * Plugin events built from Object maps, like the level and pay events, use this same path when
     * called from outside.
     */
    public void onEventObject(final String key, final Map<String, Object> source) {
        if (analytics != null) {
            LogUtils.d(LOG_TAG, "[zeus umeng onEventObject] " + key);
            analytics.onEventObject(ZeusSDK.getInstance().getContext(), key, source);
        }
    }

    public void onEvent(final String eventId) {
        if (analytics != null) {
            LogUtils.d(LOG_TAG, "[zeus umeng onEvent] " + eventId);
            analytics.onEvent(ZeusSDK.getInstance().getContext(), eventId);
        }
    }

    public void startLevel(final String levelId) {
        if (analytics != null) {
            LogUtils.d(LOG_TAG, "[zeus umeng startLevel] " + levelId);
            analytics.startLevel(levelId);
        }
    }

    /**
     * Arguments keep their order, so price fills the fourth parameter and source the fifth of the
     * plugin's five-argument pay.
     */
    public void pay(double money, String item, int number, double price, int source) {
        if (analytics != null) {
            LogUtils.d(LOG_TAG, "[zeus umeng pay] " + item);
            analytics.pay(money, item, number, price, source);
        }
    }

    /**
     * The item id is logged before the call is forwarded; buy and use are handled the same way.
     */
    public void buy(String item, int number, double price) {
        if (analytics != null) {
            LogUtils.d(LOG_TAG, "[zeus umeng buy] " + item);
            analytics.buy(item, number, price);
        }
    }

    public void use(String item, int number, double price) {
        if (analytics != null) {
            LogUtils.d(LOG_TAG, "[zeus umeng use] " + item);
            analytics.use(item, number, price);
        }
    }

    public void onAccountSignIn(String provider, String userId) {
        if (analytics != null) {
            // Only the userId is logged; the provider is passed through to the plugin unchanged.
            LogUtils.d(LOG_TAG, "[zeus umeng onAccountSignIn] " + userId);
            analytics.onAccountSignIn(provider, userId);
        }
    }

}
