/*
 * Hooks into application creation via ApplicationProxyAdapter, but onProxyCreate is empty, so
 * nothing happens at application create.
 */
package com.zeus.analytics.plugin.umeng;

import android.app.Application;

import com.zeus.core.api.base.ApplicationProxyAdapter;

/**
 * UMeng SDK 代理初始化类
 */
public class UmengProxyApplication extends ApplicationProxyAdapter {

    private static final String TAG = UmengProxyApplication.class.getName();

    @Override
    public void onProxyCreate(final Application application) {

    }
}
