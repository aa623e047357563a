package com.zeus.ads.api.nativead;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.zeus.ads.api.creator.ZeusAdFactory;

/**
 * Facade that forwards each call to the factory-built native ad and does nothing when it could not
 * be built.
 */
public class ZeusNativeAd implements IZeusNativeAd {
    private static final String TAG = ZeusNativeAd.class.getName();
    private IZeusNativeAd mZeusNativeAd;

    /**
     * The ad box is placed at (x, y) with the given size, in pixels; the four values reach the
     * implementation in this order. A null activity or empty media id leaves the delegate null,
     * making every later call a no-op and isReady false.
     */
    public ZeusNativeAd(Activity activity, String mediaId, int x, int y, int width, int height) {
        // Both checks run before the factory; the position and size are not checked at all.
        if (activity == null || TextUtils.isEmpty(mediaId)) {
            Log.e(TAG, "NativeAd constructor param activity and posId can't be null.");
            return;
        }

        // x, y, width and height go through as given, so zero or negative values reach the factory
        // unchanged.
        mZeusNativeAd = ZeusAdFactory.createNative(activity, mediaId, x, y, width, height);
    }

    @Override
    public void setAdListener(INativeAdListener listener) {
        Log.d(TAG, "[setAdListener] " + listener);
        if (mZeusNativeAd != null) {
            mZeusNativeAd.setAdListener(listener);
        }
    }

    @Override
    public void load() {
        Log.d(TAG, "[load] ");
        if (mZeusNativeAd != null) {
            mZeusNativeAd.load();
        }
    }

    @Override
    public boolean isReady() {
        // False when no delegate was built, so polling before show needs no null check by the
        // caller.
        return mZeusNativeAd != null && mZeusNativeAd.isReady();
    }

    @Override
    public void show() {
        Log.d(TAG, "[show] ");
        if (mZeusNativeAd != null) {
            mZeusNativeAd.show();
        }
    }

    @Override
    public void hide() {
        Log.d(TAG, "[hide] ");
        if (mZeusNativeAd != null) {
            mZeusNativeAd.hide();
        }
    }

    @Override
    public void destroy() {
        Log.d(TAG, "[destroy] ");
        if (mZeusNativeAd != null) {
            mZeusNativeAd.destroy();
        }
    }
}
