/*
 * On application creation, initializes the vivo SDK, but only in the app's main process.
 */
package com.zeus.channel.vivo;

import android.app.Application;

import com.zeus.core.api.base.ApplicationProxyAdapter;
import com.zeus.core.utils.AppUtils;

public class ViVoProxyApplication extends ApplicationProxyAdapter {

    @Override
    public void onProxyCreate(Application application) {
        if (AppUtils.isMainProcess(application)) {
            ViVoSDK.getInstance().initSDK(application);
        }
    }
}
