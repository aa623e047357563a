/*
 * Relays Application lifecycle callbacks to a list of IApplicationProxy instances built by
 * reflection from manifest meta-data, and runs the SDK's own setup and teardown around them.
 * attachBaseContext must run first: it loads the native library, installs MultiDex, initializes
 * GlobalConfig and rebuilds the proxy list. onCreate then starts OAID, the SDK, plugins and
 * activity tracking only in the main process, but forwards to proxies in every process. The other
 * dispatch methods forward in list order, and destroy tears the SDK down in a fixed order before
 * ending the process after a delay.
 */
package com.zeus.core.d.lifecycle;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.zeus.core.ZeusSDK;
import com.zeus.core.api.base.IApplicationProxy;
import com.zeus.core.info.device.oaid.OaidManager;
import com.zeus.core.config.GlobalConfig;
import com.zeus.core.exit.ExitMonitor;
import com.zeus.core.api2.NetworkStateListener;
import com.zeus.core.api2.RequestHelper;
import com.zeus.core.plugin.PluginManager;
import com.zeus.core.utils.AppUtils;
import com.zeus.core.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link Application} 代理类管理类。
 */
public class AppProxyManager {

    private static final String TAG = "com.zeus.core.d.a.b";

    /**
     * Set by both attachBaseContext and onCreate; null before either has run.
     */
    private static Application application;

    private static Context appContext;

    /**
     * List order is dispatch order: proxies named in ZEUS_APPLICATION_PROXY_NAME in their comma
     * order, then the ZEUS_GAME_APPLICATION proxy. Only attachBaseContext fills it, so dispatch
     * before that reaches no proxy.
     */
    private static List<IApplicationProxy> proxies = new ArrayList<IApplicationProxy>();


    /**
     * Builds a proxy through the class's public no-argument constructor. Returns null for an empty
     * name or when the class is missing, cannot be instantiated or is not accessible, after
     * printing the stack trace. A class that does not implement IApplicationProxy raises
     * ClassCastException, which is not caught here.
     */
    private static IApplicationProxy createProxy(String name) {
        IApplicationProxy instance = null;
        if (!TextUtils.isEmpty(name)) {
            try {
                Class<?> clazz = Class.forName(name);
                instance = (IApplicationProxy) clazz.newInstance();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return instance;
    }

    /**
     * Adds at most one proxy. It is appended after those from addProxiesFromMetaData, so it
     * receives each callback last.
     */
    private static void addGameProxy() {
        Bundle metaData = GlobalConfig.getMetaBundle();
        if (metaData != null && metaData.containsKey("ZEUS_GAME_APPLICATION")) {
            String proxyName = metaData.getString("ZEUS_GAME_APPLICATION");
            IApplicationProxy instance = createProxy(proxyName);
            if (instance != null) {
                LogUtils.d(TAG, "[add a new application proxy] " + proxyName);
                proxies.add(instance);
            }
        }
    }

    public static void dispatchTrimMemory(int level) {
        for (IApplicationProxy proxy : proxies) {
            proxy.onProxyTrimMemory(level);
        }
    }

    /**
     * {@link Application#onCreate()} 回调中执行。
     *
     * @param application {@link Application}
     */
    public static void onCreate(Application application) {
        String currentProcessName = AppUtils.getProcessName(application);
        LogUtils.d(TAG, "[Application onCreate] processName:" + currentProcessName);
        AppProxyManager.application = application;
        AppProxyManager.appContext = application.getApplicationContext();
        // The default process is named after the package, so a secondary process such as
        // "pkg:remote" skips SDK setup and activity tracking; exitApp in such a process finds no
        // activities.
        if (!TextUtils.isEmpty(currentProcessName) && currentProcessName.equals(application.getPackageName())) {
            OaidManager.initMdidSdk(appContext);
            ZeusSDK.getInstance().init(appContext);
            PluginManager.getInstance().init(appContext);
            ActivityTracker.register(application);
        }

        // Proxies get onCreate in every process, after the SDK setup above when in the main
        // process.
        for (IApplicationProxy proxy : proxies) {
            proxy.onProxyCreate(application);
        }
    }

    /**
     * {@link Application#attachBaseContext(Context)} 回调中执行。
     *
     * @param application {@link Application}
     * @param base        {@link Context}
     */
    public static void attachBaseContext(Application application, Context base) {
        // Loaded before anything else in the attach; a missing library throws UnsatisfiedLinkError
        // here and no proxy is created.
        System.loadLibrary("ares");

        // Installed before the proxies are loaded by reflection, since on platforms without native
        // multidex classes in secondary dex files are not loadable until install has run.
        MultiDex.install(application);
        AppProxyManager.application = application;
        AppProxyManager.appContext = application.getApplicationContext();
        String currentProcessName = AppUtils.getProcessName(application);
        LogUtils.i(TAG, "[attachBaseContext] processName:" + currentProcessName);

        // Only the main process enables OAID and initializes its library with the base context.
        if (!TextUtils.isEmpty(currentProcessName) && currentProcessName.equals(application.getPackageName())) {
            OaidManager.setEnabled(true);
            OaidManager.initJLibrary(base);
        }

        // GlobalConfig is initialized before the two meta-data readers below call
        // GlobalConfig.getMetaBundle.
        GlobalConfig.init(AppProxyManager.application);
        // Clearing first keeps a repeated attach from adding each proxy a second time.
        proxies.clear();
        addProxiesFromMetaData();
        addGameProxy();
        for (IApplicationProxy proxy : proxies) {
            proxy.onProxyAttachBaseContext(application, base);
        }
    }

    public static void dispatchConfigurationChanged(Configuration config) {
        for (IApplicationProxy proxy : proxies) {
            proxy.onProxyConfigurationChanged(config);
        }
    }

    /**
     * Splits a comma-separated list of class names; for "a.B,,c.D" it creates a.B, skips the empty
     * piece and creates c.D. Names are used exactly as written, without trimming.
     */
    private static void addProxiesFromMetaData() {
        Bundle metaData = GlobalConfig.getMetaBundle();
        if (metaData != null && metaData.containsKey("ZEUS_APPLICATION_PROXY_NAME")) {
            String proxyNames = metaData.getString("ZEUS_APPLICATION_PROXY_NAME");
            // getString returns null when the stored value is not a String, which the null check
            // covers.
            if (proxyNames == null || TextUtils.isEmpty(proxyNames)) {
                return;
            }
            String[] proxyNameArray = proxyNames.split(",");
            for (String proxyName : proxyNameArray) {
                if (TextUtils.isEmpty(proxyName)) {
                    continue;
                }
                LogUtils.d(TAG, "[add a new application proxy] " + proxyName);
                IApplicationProxy proxy = createProxy(proxyName);
                if (proxy != null) {
                    proxies.add(proxy);
                }
            }
        }

    }

    /**
     * Teardown order: network listener and pending requests first, then plugins, the exit monitor
     * and the SDK, then all tracked activities are finished. Proxies are not notified. System.exit
     * is scheduled 800 ms later on the main thread, after all these calls have returned.
     */
    public static void destroy() {
        NetworkStateListener.unregister();

        RequestHelper.cancelPending();

        /*
         销毁插件
         */
        PluginManager.getInstance().destroy();

        ExitMonitor.stopExitMonitor();

        /*
         销毁SDK
         */
        ZeusSDK.getInstance().destroy();

        /*
         结束所有 Activity
         */
        ActivityTracker.exitApp();

        /*
        延时退出
         */
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Ends the process with status 0; no further code in it runs.
                System.exit(0);
            }
        }, 800);
    }

    public static Application getApplication() {
        return application;
    }

    public static void dispatchLowMemory() {
        for (IApplicationProxy proxy : proxies) {
            proxy.onProxyLowMemory();
        }
    }

    /**
     * Forwards in list order, like the other dispatch methods.
     */
    public static void dispatchTerminate() {
        for (IApplicationProxy proxy : proxies) {
            proxy.onProxyTerminate();
        }
    }

}
