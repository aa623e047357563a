/*
 * Each override calls the Application superclass first and then forwards the same call and
 * arguments to AppProxyManager. As a result, the framework's own handling is done before the
 * proxies run.
 */
package com.zeus.core;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.zeus.core.d.lifecycle.AppProxyManager;

/**
 * The manifest's Application: hands every callback to {@link AppProxyManager}, which starts the
 * SDK and the application proxies named in meta-data.
 */
public class ZeusApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        // super.attachBaseContext must come first: until it runs, this Application has no base
        // context for the proxies to use.
        super.attachBaseContext(base);
        AppProxyManager.attachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Android calls onCreate after attachBaseContext, so AppProxyManager always sees attach
        // before create.
        AppProxyManager.onCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppProxyManager.dispatchConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        AppProxyManager.dispatchLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // The trim level is passed through unchanged.
        AppProxyManager.dispatchTrimMemory(level);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        AppProxyManager.dispatchTerminate();
    }
}
