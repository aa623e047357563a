package com.zeus.ads.api.banner;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.zeus.ads.api.creator.ZeusAdFactory;

/**
 * Facade that forwards each call to the factory-built banner and does nothing when it could not be
 * built.
 */
public class ZeusBannerAd implements IZeusBannerAd {
    private static final String TAG = ZeusBannerAd.class.getName();
    private IZeusBannerAd mZeusBannerAd;

    /**
     * A null activity or empty media id leaves the delegate null, making every later call a no-op.
     */
    public ZeusBannerAd(Activity activity, String mediaId, BannerGravity gravity) {
        if (activity == null || TextUtils.isEmpty(mediaId)) {
            Log.e(TAG, "BannerAd constructor param activity and posId can't be null.");
            return;
        }

        mZeusBannerAd = ZeusAdFactory.createBanner(activity, mediaId, gravity);
    }

    @Override
    public void setAdListener(IBannerAdListener listener) {
        Log.d(TAG, "[setAdListener] " + listener);
        if (mZeusBannerAd != null) {
            mZeusBannerAd.setAdListener(listener);
        }
    }

    @Override
    public void load() {
        Log.d(TAG, "[load] ");
        if (mZeusBannerAd != null) {
            mZeusBannerAd.load();
        }
    }

    @Override
    public void hide() {
        Log.d(TAG, "[hide] ");
        if (mZeusBannerAd != null) {
            mZeusBannerAd.hide();
        }
    }

    @Override
    public void destroy() {
        Log.d(TAG, "[destroy] ");
        if (mZeusBannerAd != null) {
            mZeusBannerAd.destroy();
        }
    }
}
