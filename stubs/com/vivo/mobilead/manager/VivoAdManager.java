// Stand-in for the vivo ad SDK (com.vivo.mobilead.manager.VivoAdManager): init only keeps the
// application and app id; no service is contacted.
package com.vivo.mobilead.manager;

import android.app.Application;
import android.util.Log;

public class VivoAdManager {

    private static final String TAG = "VivoAdManager";

    private static VivoAdManager instance;

    private Application application;
    private String appId;

    public static synchronized VivoAdManager getInstance() {
        if (instance == null) {
            instance = new VivoAdManager();
        }
        return instance;
    }

    public void init(Application application, String appId) {
        this.application = application;
        this.appId = appId;
        Log.d(TAG, "[vivo ad stand-in init] appId=" + appId);
    }
}
