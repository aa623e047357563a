package com.zeus.core.api.base;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * No-op implementation of IApplicationProxy. Subclasses are created by class name with
 * Class.newInstance, so they need a public constructor with no arguments.
 */
public class ApplicationProxyAdapter implements IApplicationProxy {

    /**
     * Kept public and without arguments because Class.newInstance calls this constructor.
     */
    public ApplicationProxyAdapter() {
    }

    /**
     * Every callback is empty, so a subclass overrides only the ones it needs.
     */
    @Override
    public void onProxyAttachBaseContext(Application application, Context base) {

    }

    @Override
    public void onProxyCreate(Application application) {

    }

    @Override
    public void onProxyConfigurationChanged(Configuration config) {

    }

    @Override
    public void onProxyLowMemory() {

    }

    @Override
    public void onProxyTrimMemory(int level) {

    }

    @Override
    public void onProxyTerminate() {

    }
}
