/*
 * Mirrors the Application callbacks one to one, so an implementation can act at the same points
 * without subclassing Application itself.
 */
package com.zeus.core.api.base;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * {@link Application} 代理接口，由 AppProxyManager 转发 Application 的回调。
 */
public interface IApplicationProxy {

    void onProxyAttachBaseContext(Application application, Context base);

    void onProxyCreate(Application application);

    void onProxyConfigurationChanged(Configuration config);

    void onProxyLowMemory();

    void onProxyTrimMemory(int level);

    void onProxyTerminate();
}
