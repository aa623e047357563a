package com.zeus.ads.api.splash;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.zeus.ads.api.creator.ZeusAdFactory;

/**
 * Facade that forwards each call to the factory-built splash ad and does nothing when it could not
 * be built; the default creator builds none.
 */
public class ZeusSplashAd implements IZeusSplashAd {
    private static final String TAG = ZeusSplashAd.class.getName();
    /**
     * Passed on to the factory; the splash implementation keeps its own fixed timeout.
     */
    private static final int FETCH_TIMEOUT = 5000;
    private IZeusSplashAd mZeusSplashAd;

    /**
     * A null activity or empty media id leaves the delegate null, making every later call a no-op.
     */
    public ZeusSplashAd(Activity activity, String mediaId, ViewGroup container) {
        // The container is not checked; a null one is passed to the factory as is.
        if (activity == null || TextUtils.isEmpty(mediaId)) {
            Log.e(TAG, "SplashAd constructor param activity and posId can't be null.");
            return;
        }

        // The default creator returns null here, which leaves every method below a no-op.
        mZeusSplashAd = ZeusAdFactory.createSplash(activity, mediaId, container, FETCH_TIMEOUT);
    }

    @Override
    public void setAdListener(ISplashAdListener listener) {
        Log.d(TAG, "[setAdListener] " + listener);
        if (mZeusSplashAd != null) {
            mZeusSplashAd.setAdListener(listener);
        }
    }

    @Override
    public void load() {
        Log.d(TAG, "[load] ");
        if (mZeusSplashAd != null) {
            mZeusSplashAd.load();
        }
    }

    @Override
    public void destroy() {
        Log.d(TAG, "[destroy] ");
        if (mZeusSplashAd != null) {
            mZeusSplashAd.destroy();
        }
    }
}
