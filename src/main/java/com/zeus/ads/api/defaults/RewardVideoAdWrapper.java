/*
 * Wraps one IRewardVideoAd behind IZeusRewardVideoAd with the same load, ready and show state
 * machine as the native wrapper, but with no view container. The constructor keeps the activity
 * weakly and builds the inner ad. load sets loading and registers innerListener. The listener ends
 * loading on the first loaded or error callback and forwards every event to the caller's listener.
 * Errors are folded into code 1602. show demands ready, refreshed through isReady, and clears it
 * after showing, so each load backs one show.
 */
package com.zeus.ads.api.defaults;

import android.app.Activity;
import android.util.Log;

import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.rewardvideo.IRewardVideoAd;
import com.zeus.ads.api.rewardvideo.IRewardVideoAdListener;
import com.zeus.ads.api.rewardvideo.IZeusRewardVideoAd;

import java.lang.ref.WeakReference;

public class RewardVideoAdWrapper implements IZeusRewardVideoAd {
    private static final String TAG = "com.zeus.ads.api.a.k";

    private IRewardVideoAdListener adListener;
    private IRewardVideoAd rewardVideoAd;

    private boolean ready;
    private boolean loading;

    private WeakReference<Activity> activityRef;

    private String posId;

    /**
     * Reward, reward failure and play start/finish events are forwarded unconditionally. Only
     * loaded and error callbacks depend on a load being in flight.
     */
    private IRewardVideoAdListener innerListener = new IRewardVideoAdListener() {

        @Override
        public void onAdClick(AdPlatform adPlatform, String sourcePosId) {
            Log.d(TAG, "[on reward video ad click] adPlatform=" + adPlatform + ",sourcePosId=" + sourcePosId);
            if (adListener != null) {
                adListener.onAdClick(adPlatform, sourcePosId);
            }
        }

        @Override
        public void onAdClose(AdPlatform adPlatform, String sourcePosId) {
            Log.d(TAG, "[on reward video ad close] adPlatform=" + adPlatform + ",sourcePosId=" + sourcePosId);
            if (adListener != null) {
                adListener.onAdClose(adPlatform, sourcePosId);
            }
        }

        @Override
        public void onAdError(int code, String msg) {
            Log.w(TAG, "[on reward video ad error] code=" + code + ",msg=" + msg);
            // An inner error outside a load is only logged. During a load it ends the load and is
            // reported as 1602, with the inner code and message kept in the text.
            if (loading) {
                clearLoading();
                if (adListener != null) {
                    adListener.onAdError(1602, "[code=" + code + ",msg=" + msg + "]");
                }
            }
        }

        @Override
        public void onAdLoaded() {
            Log.d(TAG, "[on reward video ad loaded] ");
            // Ignored unless a load is pending, so a duplicate loaded callback cannot set ready
            // twice.
            if (loading) {
                RewardVideoAdWrapper.this.clearLoading();
                RewardVideoAdWrapper.this.ready = true;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        }

        @Override
        public void onAdReward() {
            Log.d(TAG, "[on reward video ad onAdReward] ");
            if (adListener != null) {
                adListener.onAdReward();
            }
        }

        @Override
        public void onAdRewardFailed() {
            Log.d(TAG, "[on reward video ad onAdRewardFailed] ");
            if (adListener != null) {
                adListener.onAdRewardFailed();
            }
        }

        @Override
        public void onAdShow(AdPlatform adPlatform, String sourcePosId) {
            Log.d(TAG, "[on reward video ad show] adPlatform=" + adPlatform + ",sourcePosId=" + sourcePosId);
            if (adListener != null) {
                adListener.onAdShow(adPlatform, sourcePosId);
            }
        }

        @Override
        public void onVideoPlayFinish(AdPlatform adPlatform, String sourcePosId) {
            Log.d(TAG, "[on reward video ad onVideoPlayFinish] adPlatform=" + adPlatform + ",sourcePosId=" + sourcePosId);
            if (adListener != null) {
                adListener.onVideoPlayFinish(adPlatform, sourcePosId);
            }
        }

        @Override
        public void onVideoPlayStart(AdPlatform adPlatform, String sourcePosId) {
            Log.d(TAG, "[on reward video ad onVideoPlayStart] adPlatform=" + adPlatform + ",sourcePosId=" + sourcePosId);
            if (adListener != null) {
                adListener.onVideoPlayStart(adPlatform, sourcePosId);
            }
        }
    };

    /**
     * posId is used only in show's log line.
     */
    public RewardVideoAdWrapper(Activity activity, String posId) {
        activityRef = new WeakReference<>(activity);
        this.posId = posId;

        // create reward video ad
        rewardVideoAd = new TestRewardVideoAd(activity, "reward_video_test", "test");
    }


    private void clearLoading() {
        this.loading = false;
    }

    private void loadAd() {
        if (rewardVideoAd != null) {
            rewardVideoAd.setAdListener(this.innerListener);
            rewardVideoAd.load();
        }
    }

    /**
     * ready is reset first, so a show during a pending load fails unless the inner ad itself
     * reports ready.
     */
    private void startLoad() {
        loading = true;
        ready = false;

        loadAd();
    }

    /**
     * Unlike the native wrapper, this does not hide anything. It detaches listeners, destroys the
     * inner ad and clears the activity reference, so show afterwards reports not ready.
     */
    @Override
    public void destroy() {
        adListener = null;
        if (rewardVideoAd != null) {
            rewardVideoAd.setAdListener(null);
            rewardVideoAd.destroy();
            rewardVideoAd = null;
        }

        if (activityRef != null) {
            activityRef.clear();
        }
    }

    @Override
    public boolean isReady() {
        // Copies readiness up from the inner ad and never lowers the flag.
        if (rewardVideoAd != null && rewardVideoAd.isReady()) {
            ready = true;
            return true;
        }
        return false;
    }

    @Override
    public void load() {
        // A load that overlaps a pending one is refused with 1602, and the pending load is left
        // running.
        if (this.loading) {
            if (adListener != null) {
                adListener.onAdError(1602, "RewardVideo ad is loading.");
            }
            return;
        }

        startLoad();
    }

    @Override
    public void setAdListener(IRewardVideoAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void show() {
        Log.d(TAG, "[Call show reward video ad] " + posId);

        // Run for its side effect on ready before the check.
        isReady();
        if (!ready) {
            if (adListener != null) {
                adListener.onAdError(1602, "The reward video ad is not ready,please load ad first.");
            }
            return;
        }

        // The listener is re-attached before showing so playback and reward events reach this
        // wrapper. Clearing ready means each show needs a fresh load or an inner ad that reports
        // ready.
        if (rewardVideoAd != null) {
            rewardVideoAd.setAdListener(this.innerListener);
            rewardVideoAd.show();
            ready = false;
        }
    }
}
