package com.zeus.ads.api.interstitial;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.zeus.ads.api.creator.ZeusAdFactory;
import com.zeus.ads.api.plugin.IAdListener;

/**
 * Facade that forwards each call to the factory-built interstitial and does nothing when it could
 * not be built.
 */
public class ZeusInterstitialAd implements IZeusInterstitialAd {
    private static final String TAG = ZeusInterstitialAd.class.getName();
    private IZeusInterstitialAd mZeusInterstitialAd;

    /**
     * A null activity or empty media id leaves the delegate null, making every later call a no-op
     * and isReady false.
     */
    public ZeusInterstitialAd(Activity activity, String mediaId) {
        // Both checks run before the factory, so it never sees a null activity or an empty id.
        if (activity == null || TextUtils.isEmpty(mediaId)) {
            Log.e(TAG, "InterstitialAd constructor param activity and posId can't be null.");
            return;
        }

        // Every method below checks the delegate again, so a null from the factory also leaves the
        // ad a no-op.
        mZeusInterstitialAd = ZeusAdFactory.createInterstitial(activity, mediaId);
    }

    @Override
    public void setAdListener(IAdListener listener) {
        Log.d(TAG, "[setAdListener] " + listener);
        if (mZeusInterstitialAd != null) {
            mZeusInterstitialAd.setAdListener(listener);
        }
    }

    @Override
    public void load() {
        Log.d(TAG, "[load] ");
        if (mZeusInterstitialAd != null) {
            mZeusInterstitialAd.load();
        }
    }

    @Override
    public boolean isReady() {
        // False when no delegate was built, so polling before show needs no null check by the
        // caller.
        return mZeusInterstitialAd != null && mZeusInterstitialAd.isReady();
    }

    @Override
    public void show() {
        Log.d(TAG, "[show] ");
        if (mZeusInterstitialAd != null) {
            mZeusInterstitialAd.show();
        }
    }

    @Override
    public void destroy() {
        Log.d(TAG, "[destroy] ");
        if (mZeusInterstitialAd != null) {
            mZeusInterstitialAd.destroy();
        }
    }
}
