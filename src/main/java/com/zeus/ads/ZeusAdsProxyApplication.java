/*
 * Hooks the host application's startup: when the base context is attached it hands the Application
 * to the ads SDK singleton and, only in the process whose name equals the package name, loads the
 * bundled default ad parameters and the plugin configuration before any ad code runs; create does
 * nothing.
 */
package com.zeus.ads;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.zeus.ads.params.AdParamsManager;
import com.zeus.ads.plugin.PluginManager;
import com.zeus.core.api.base.ApplicationProxyAdapter;
import com.zeus.core.utils.AppUtils;
import com.zeus.core.utils.LogUtils;

/**
 * 广告Application代理
 */
public class ZeusAdsProxyApplication extends ApplicationProxyAdapter {

    private static final String TAG = ZeusAdsProxyApplication.class.getName();

    @Override
    public void onProxyAttachBaseContext(Application application, Context base) {
        // Stored in every process, before the main-process check.
        ZeusAdsSDK.getInstance().setApplication(application);
        String curProcessName = AppUtils.getProcessName(application);
        LogUtils.i(TAG, "[onProxyAttachBaseContext] " + curProcessName);
        // 仅在主进程中加载
        if (!TextUtils.isEmpty(curProcessName) && curProcessName.equals(application.getPackageName())) {
            //加载默认参数
            AdParamsManager.loadDefaultParams(base);
            //加载插件配置
            PluginManager.loadPluginConfig(base);
        }
    }

    @Override
    public void onProxyCreate(Application app) {

    }

}
