package com.zeus.ads.api.fullscreenvideo;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.zeus.ads.api.creator.ZeusAdFactory;

/**
 * Facade that forwards each call to the factory-built full-screen video ad and does nothing when
 * it could not be built.
 */
public class ZeusFullScreenVideoAd implements IZeusFullScreenVideoAd {
    private static final String TAG = ZeusFullScreenVideoAd.class.getName();
    private IZeusFullScreenVideoAd mZeusFullScreenVideoAd;

    /**
     * A null activity or empty media id leaves the delegate null, making every later call a no-op
     * and isReady false.
     */
    public ZeusFullScreenVideoAd(Activity activity, String mediaId) {
        // Both checks run before the factory, so it never sees a null activity or an empty id.
        if (activity == null || TextUtils.isEmpty(mediaId)) {
            Log.e(TAG, "FullScreenVideoAd constructor param activity and posId can't be null.");
            return;
        }

        // Every method below checks the delegate again, so a null from the factory also leaves the
        // ad a no-op.
        mZeusFullScreenVideoAd = ZeusAdFactory.createFullScreenVideo(activity, mediaId);
    }

    @Override
    public void setAdListener(IFullScreenVideoAdListener listener) {
        // The listener is logged even when no delegate exists to receive it.
        Log.d(TAG, "[setAdListener] " + listener);
        if (mZeusFullScreenVideoAd != null) {
            mZeusFullScreenVideoAd.setAdListener(listener);
        }
    }

    @Override
    public void load() {
        Log.d(TAG, "[load] ");
        if (mZeusFullScreenVideoAd != null) {
            mZeusFullScreenVideoAd.load();
        }
    }

    @Override
    public boolean isReady() {
        // False when no delegate was built, so polling before show needs no null check by the
        // caller.
        return mZeusFullScreenVideoAd != null && mZeusFullScreenVideoAd.isReady();
    }

    @Override
    public void show() {
        Log.d(TAG, "[show] ");
        if (mZeusFullScreenVideoAd != null) {
            mZeusFullScreenVideoAd.show();
        }
    }

    @Override
    public void destroy() {
        Log.d(TAG, "[destroy] ");
        if (mZeusFullScreenVideoAd != null) {
            mZeusFullScreenVideoAd.destroy();
        }
    }
}
