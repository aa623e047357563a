/*
 * Wraps an interstitial ad behind IZeusInterstitialAd, backed by a TestInterstitialAd created in
 * the constructor. The loading and ready flags control the flow. load marks a load in progress and
 * attaches innerListener, whose onAdLoaded or onAdError ends the load and reports once to the
 * caller. show plays the ad only when it is ready. Click, show and close events are logged and
 * relayed unchanged, while the reward callbacks are accepted and dropped.
 */
package com.zeus.ads.api.defaults;

import android.app.Activity;
import android.util.Log;

import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.ads.api.interstitial.IInterstitialAdListener;
import com.zeus.ads.api.interstitial.IZeusInterstitialAd;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.IAdListener;

import java.lang.ref.WeakReference;

public class InterstitialAdWrapper implements IZeusInterstitialAd {
    private static final String TAG = "com.zeus.ads.api.a.g";

    private WeakReference<Activity> activityRef;
    private String posId;

    private IInterstitialAd ad;
    /**
     * The caller's listener may be null, and every forward checks for that.
     */
    private IAdListener listener;

    private boolean loading;
    private boolean ready;

    private IInterstitialAdListener innerListener = new IInterstitialAdListener() {
        @Override
        public void onAdClick(AdPlatform adPlatform, String sourcePosId) {
            Log.d(TAG, "[on interstitial ad click] adPlatform=" + adPlatform + ",sourcePosId=" + sourcePosId);
            if (listener != null) {
                listener.onAdClick(adPlatform, sourcePosId);
            }
        }

        @Override
        public void onAdClose(AdPlatform adPlatform, String sourcePosId) {
            Log.d(TAG, "[on interstitial ad close] adPlatform=" + adPlatform + ",sourcePosId=" + sourcePosId);
            if (listener != null) {
                listener.onAdClose(adPlatform, sourcePosId);
            }
        }

        @Override
        public void onAdError(int code, String msg) {
            Log.w(TAG, "[on interstitial ad error] code=" + code + ",msg=" + msg);
            // Errors are relayed only during a load, as code 1402 with the inner code and message
            // in the text; for example, inner code 3 with message "timeout" becomes
            // "[code=3,msg=timeout]".
            if (loading) {
                resetLoading();
                if (listener != null) {
                    listener.onAdError(1402, "[code=" + code + ",msg=" + msg + "]");
                }
            }
        }

        @Override
        public void onAdLoaded() {
            Log.d(TAG, "[on interstitial ad loaded] ");
            // Outside a load this callback has no effect, so only a load in progress can set ready
            // from here.
            if (loading) {
                resetLoading();
                ready = true;
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        }

        @Override
        public void onAdShow(AdPlatform adPlatform, String sourcePosId) {
            Log.d(TAG, "[on interstitial ad show] adPlatform=" + adPlatform + ",sourcePosId=" + sourcePosId);
            if (listener != null) {
                listener.onAdShow(adPlatform, sourcePosId);
            }
        }

        @Override
        public void onAdReward() {

        }

        @Override
        public void onAdRewardFailed() {

        }
    };

    public InterstitialAdWrapper(Activity activity, String posId) {
        this.activityRef = new WeakReference<>(activity);
        this.posId = posId;
        // The test ad receives its own fixed id, and posId here is used only in the show log.
        ad = new TestInterstitialAd(activity, "interstitial_test", "test");
    }

    private void resetLoading() {
        loading = false;
    }


    private void loadAd() {
        if (ad != null) {
            ad.setAdListener(innerListener);
            ad.load();
        }
    }

    private void startLoad() {
        // The order matters: the test interstitial reports onAdLoaded synchronously inside load,
        // so loading must already be true or the result would be ignored and ready never set.
        loading = true;
        ready = false;
        loadAd();
    }

    @Override
    public void destroy() {
        // With the listener cleared and ad set to null, later show calls do nothing visible and
        // isReady returns false.
        listener = null;
        if (ad != null) {
            ad.setAdListener(null);
            ad.destroy();
            ad = null;
        }
        if (activityRef != null) {
            activityRef.clear();
        }
    }

    @Override
    public boolean isReady() {
        // ready becomes true when the ad reports ready, but it is not cleared here when the ad
        // does not.
        if (ad != null) {
            if (ad.isReady()) {
                ready = true;
                return true;
            }
        }
        return false;
    }

    @Override
    public void load() {
        // A second load while one is pending reports an error instead of starting another load.
        if (!loading) {
            startLoad();
        } else {
            if (listener != null) {
                listener.onAdError(1402, "Interstitial ad is loading.");
            }
        }
    }

    @Override
    public void setAdListener(IAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        Log.d(TAG, "[Call show interstitial ad] " + posId);
        // Refreshes ready from the ad; TestInterstitialAd.isReady always returns true, so show
        // goes ahead even without a load.
        isReady();
        if (ready) {
            if (ad != null) {
                ad.setAdListener(innerListener);
                ad.show();
                // Cleared after showing so that the next show depends again on isReady.
                ready = false;
            }
        } else {
            if (listener != null) {
                listener.onAdError(1402, "The interstitial ad is not ready,please load ad first.");
            }
        }
    }

}
