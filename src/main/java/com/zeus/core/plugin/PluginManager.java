/*
 * Loads a fixed set of optional plugin implementations by reflection and fans each lifecycle,
 * authentication and teardown call out to them. init instantiates each known class name that can
 * be loaded, initializes it with the application context and stores it under its class name;
 * getPlugin looks one up by that name. Every callback iterates the stored plugins and forwards to
 * those that implement the matching interface, so a plugin only receives what it opts into. The
 * map is iterated in HashMap order, not in the order init loaded the plugins.
 */
package com.zeus.core.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.zeus.core.api.lifecycle.IActivityLifecycle;
import com.zeus.core.api.plugin.AuthCallback;
import com.zeus.core.api.plugin.IPlugin;

import java.util.HashMap;
import java.util.Map;

/**
 * Plugin 管理类
 */
public class PluginManager implements IActivityLifecycle, IPlugin, AuthCallback {

    /**
     * 线程锁
     */
    private static final Object lock = new Object();

    /**
     * 单例
     */
    private static PluginManager instance;

    /**
     * 插件列表
     */
    private Map<String, IPlugin> plugins = new HashMap<>();

    /**
     * Private so getInstance is the only way to obtain the manager.
     */
    private PluginManager() {

    }

    /**
     * 插件反射相应插件使用的手段
     *
     * @param className 插件类名
     * @param loader    类加载器
     * @return 插件实例，失败返回 null
     */
    private IPlugin createPluginInstance(String className, ClassLoader loader) {
        // Returns null rather than throwing: an empty name, a class that cannot be found, a failed
        // construction or a class that is not an IPlugin all end in null, which init treats as the
        // plugin being absent.
        IPlugin impl = null;
        if (TextUtils.isEmpty(className)) {
            return impl;
        }
        try {
            Class<?> implClass = null;
            // The given loader is tried first; if it cannot find the class, Class.forName falls
            // back to the loader of this class.
            if (loader != null) {
                try {
                    implClass = loader.loadClass(className);
                } catch (ClassNotFoundException e) {
                }
            }
            if (implClass == null) {
                implClass = Class.forName(className);
            }
            // Requires an accessible no-argument constructor; the cast fails for a class that does
            // not implement IPlugin, and that ClassCastException is swallowed by the last catch.
            impl = (IPlugin) implClass.newInstance();
        } catch (ClassNotFoundException e) {

        } catch (InstantiationException e) {

        } catch (IllegalAccessException e) {

        } catch (Exception e) {

        }
        return impl;
    }

    public static PluginManager getInstance() {
        // Creates the single instance lazily, re-checking under the lock so concurrent first calls
        // build only one.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new PluginManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取指定插件
     *
     * @param key 插件标识
     * @return 插件实例
     */
    public IPlugin getPlugin(String key) {
        // Keys are the full class names used in init, so lookups with any other string return
        // null.
        if (plugins != null && plugins.size() > 0) {
            if (!TextUtils.isEmpty(key)) {
                return plugins.get(key);
            }
        }
        return null;
    }

    /**
     * 重载插件销毁方法
     */
    @Override
    public void destroy() {
        // Each plugin gets destroy before the map is emptied; afterwards every forwarded callback
        // does nothing until init runs again.
        for (Map.Entry<String, IPlugin> entry : plugins.entrySet()) {
            IPlugin plugin = entry.getValue();
            plugin.destroy();
        }
        plugins.clear();
    }

    /**
     * 重载插件初始化方法
     */
    @Override
    public void init(Context context) {
        // Previously stored plugins are dropped from the map here without a destroy call of their
        // own.
        plugins.clear();
        if (null != context) {
            //  先加载配置管理插件
            Context appContext = context.getApplicationContext();
            // The init calls run in this sequence, configuration first; a class that fails to load
            // is skipped and the following ones still load.
            IPlugin impl = createPluginInstance("com.zeus.config.Impl", appContext.getClassLoader());
            if (impl != null) {
                impl.init(appContext);
                // A plugin is stored only after its init returns; if that init throws, the
                // exception leaves this method and the plugins after it are not loaded.
                plugins.put("com.zeus.config.Impl", impl);
            }
            impl = createPluginInstance("com.zeus.message.Impl", appContext.getClassLoader());
            if (impl != null) {
                impl.init(appContext);
                plugins.put("com.zeus.message.Impl", impl);
            }
            impl = createPluginInstance("com.zeus.analytics.Impl", appContext.getClassLoader());
            if (impl != null) {
                impl.init(appContext);
                plugins.put("com.zeus.analytics.Impl", impl);
            }
            impl = createPluginInstance("com.magic.pay.Impl", appContext.getClassLoader());
            if (impl != null) {
                impl.init(appContext);
                plugins.put("com.magic.pay.Impl", impl);
            }
            impl = createPluginInstance("com.zeus.ads.Impl", appContext.getClassLoader());
            if (impl != null) {
                impl.init(appContext);
                plugins.put("com.zeus.ads.Impl", impl);
            }
            impl = createPluginInstance("com.zeus.gamecenter.Impl", appContext.getClassLoader());
            if (impl != null) {
                impl.init(appContext);
                plugins.put("com.zeus.gamecenter.Impl", impl);
            }
        }
    }

    /**
     * 重载 生命周期 onActivityResult
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Same forwarding pattern as the callbacks below: plugins that do not implement
        // IActivityLifecycle are skipped.
        for (Map.Entry<String, IPlugin> entry : plugins.entrySet()) {
            IPlugin plugin = entry.getValue();
            if (plugin instanceof IActivityLifecycle) {
                IActivityLifecycle activityLifecycle = (IActivityLifecycle) plugin;
                activityLifecycle.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * 重载 认证成功
     */
    @Override
    public void onAuthSuccess() {
        // Only plugins implementing AuthCallback are notified.
        for (Map.Entry<String, IPlugin> entry : plugins.entrySet()) {
            IPlugin plugin = entry.getValue();
            if (plugin instanceof AuthCallback) {
                AuthCallback authCallback = (AuthCallback) plugin;
                authCallback.onAuthSuccess();
            }
        }
    }

    /**
     * 重载 生命周期 onBackPressed
     */
    @Override
    public boolean onBackPressed() {
        for (Map.Entry<String, IPlugin> entry : plugins.entrySet()) {
            IPlugin plugin = entry.getValue();
            if (plugin instanceof IActivityLifecycle) {
                IActivityLifecycle activityLifecycle = (IActivityLifecycle) plugin;
                // Stops at the first plugin that consumes the back press and returns true; later
                // plugins in iteration order are not asked. With no plugin consuming it the result
                // is false, leaving the press to the caller.
                if (activityLifecycle.onBackPressed()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 重载 生命周期 onConfigurationChanged
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        for (Map.Entry<String, IPlugin> entry : plugins.entrySet()) {
            IPlugin plugin = entry.getValue();
            if (plugin instanceof IActivityLifecycle) {
                IActivityLifecycle activityLifecycle = (IActivityLifecycle) plugin;
                activityLifecycle.onConfigurationChanged(newConfig);
            }
        }
    }

    /**
     * 重载 生命周期 onCreate
     */
    @Override
    public void onCreate(Activity activity) {
        for (Map.Entry<String, IPlugin> entry : plugins.entrySet()) {
            IPlugin plugin = entry.getValue();
            if (plugin instanceof IActivityLifecycle) {
                IActivityLifecycle activityLifecycle = (IActivityLifecycle) plugin;
                activityLifecycle.onCreate(activity);
            }
        }
    }

    /**
     * 重载 生命周期 onDestroy
     */
    @Override
    public void onDestroy() {
        // Lifecycle onDestroy is separate from destroy above: it only forwards and keeps the
        // plugins in the map.
        for (Map.Entry<String, IPlugin> entry : plugins.entrySet()) {
            IPlugin plugin = entry.getValue();
            if (plugin instanceof IActivityLifecycle) {
                IActivityLifecycle activityLifecycle = (IActivityLifecycle) plugin;
                activityLifecycle.onDestroy();
            }
        }
    }

    /**
     * 重载 生命周期 onNewIntent
     */
    @Override
    public void onNewIntent(Intent intent) {
        for (Map.Entry<String, IPlugin> entry : plugins.entrySet()) {
            IPlugin plugin = entry.getValue();
            if (plugin instanceof IActivityLifecycle) {
                IActivityLifecycle activityLifecycle = (IActivityLifecycle) plugin;
                activityLifecycle.onNewIntent(intent);
            }
        }
    }

    /**
     * 重载 生命周期 onPause
     */
    @Override
    public void onPause() {
        for (Map.Entry<String, IPlugin> entry : plugins.entrySet()) {
            IPlugin plugin = entry.getValue();
            if (plugin instanceof IActivityLifecycle) {
                IActivityLifecycle activityLifecycle = (IActivityLifecycle) plugin;
                activityLifecycle.onPause();
            }
        }
    }

    /**
     * 重载 生命周期 onRequestPermissionsResult
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (Map.Entry<String, IPlugin> entry : plugins.entrySet()) {
            IPlugin plugin = entry.getValue();
            if (plugin instanceof IActivityLifecycle) {
                IActivityLifecycle activityLifecycle = (IActivityLifecycle) plugin;
                // The arrays are passed as received, so each plugin sees every result and must
                // filter on its own request code.
                activityLifecycle.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * 重载 生命周期 onRestart
     */
    @Override
    public void onRestart() {
        for (Map.Entry<String, IPlugin> entry : plugins.entrySet()) {
            IPlugin plugin = entry.getValue();
            if (plugin instanceof IActivityLifecycle) {
                IActivityLifecycle activityLifecycle = (IActivityLifecycle) plugin;
                activityLifecycle.onRestart();
            }
        }
    }

    /**
     * 重载 生命周期 onResume
     */
    @Override
    public void onResume() {
        for (Map.Entry<String, IPlugin> entry : plugins.entrySet()) {
            IPlugin plugin = entry.getValue();
            if (plugin instanceof IActivityLifecycle) {
                IActivityLifecycle activityLifecycle = (IActivityLifecycle) plugin;
                activityLifecycle.onResume();
            }
        }
    }

    /**
     * 重载 生命周期 onStart
     */
    @Override
    public void onStart() {
        for (Map.Entry<String, IPlugin> entry : plugins.entrySet()) {
            IPlugin plugin = entry.getValue();
            if (plugin instanceof IActivityLifecycle) {
                IActivityLifecycle activityLifecycle = (IActivityLifecycle) plugin;
                activityLifecycle.onStart();
            }
        }
    }

    /**
     * 重载 生命周期 onStop
     */
    @Override
    public void onStop() {
        // Like the other void callbacks, this reaches every lifecycle plugin; no return value can
        // stop the loop as it does in onBackPressed.
        for (Map.Entry<String, IPlugin> entry : plugins.entrySet()) {
            IPlugin plugin = entry.getValue();
            if (plugin instanceof IActivityLifecycle) {
                IActivityLifecycle activityLifecycle = (IActivityLifecycle) plugin;
                activityLifecycle.onStop();
            }
        }
    }
}
