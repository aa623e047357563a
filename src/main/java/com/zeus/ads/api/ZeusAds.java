package com.zeus.ads.api;

import android.app.Activity;

import com.zeus.ads.ZeusAdsSDK;
import com.zeus.ads.api.base.IZeusAds;
import com.zeus.ads.api.videocallback.VideoCallbacks;
import com.zeus.core.utils.LogUtils;

/**
 * Game-facing entry of the ad layer. init may run more than once; the ads SDK starts only on the
 * first call until destroy.
 */
public class ZeusAds implements IZeusAds {

    private static final String TAG = ZeusAds.class.getName();
    private static ZeusAds sInstance;

    private ZeusAds() {
    }

    /**
     * Creates the single instance on first use; the lock is taken only while no instance exists
     * yet.
     */
    public static ZeusAds getInstance() {
        if (sInstance == null) {
            synchronized (ZeusAds.class) {
                if (sInstance == null) {
                    sInstance = new ZeusAds();
                }
            }
        }
        return sInstance;
    }

    /**
     * The video callback receiver is registered before any ad is built, because the test video ads
     * add their listeners when they are constructed.
     */
    @Override
    public void init(Activity activity) {
        LogUtils.d(TAG, "[init] " + activity);
        VideoCallbacks.registerReceiver(activity);
        ZeusAdsSDK.getInstance().init(activity);
    }

    @Override
    public void destroy() {
        LogUtils.d(TAG, "[destroy] ");
        // Teardown runs in the reverse order of init: the SDK stops before the video callback
        // receiver is removed.
        ZeusAdsSDK.getInstance().destroy();
        VideoCallbacks.unregisterReceiver();
    }
}
