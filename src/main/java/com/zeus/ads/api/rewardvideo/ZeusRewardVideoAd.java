/*
 * Wraps the reward video ad that ZeusAdFactory creates and forwards each call to it. If the
 * constructor gets a null activity or an empty media id, or the factory returns null, the inner ad
 * stays null. In that state every method does nothing and isReady returns false.
 */
package com.zeus.ads.api.rewardvideo;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.zeus.ads.api.creator.ZeusAdFactory;
import com.zeus.ads.api.fullscreenvideo.ZeusFullScreenVideoAd;

public class ZeusRewardVideoAd implements IZeusRewardVideoAd {
    private IZeusRewardVideoAd mZeusRewardVideoAd;
    /**
     * The tag is taken from ZeusFullScreenVideoAd, so this class's log lines appear under that
     * class's name.
     */
    private static final String TAG = ZeusFullScreenVideoAd.class.getName();

    public ZeusRewardVideoAd(Activity activity, String mediaId) {
        // Returning here leaves mZeusRewardVideoAd null, which turns every later call into a
        // no-op.
        if (activity == null || TextUtils.isEmpty(mediaId)) {
            Log.e(TAG, "RewardVideoAd constructor param activity and posId can't be null.");
            return;
        }

        mZeusRewardVideoAd = ZeusAdFactory.createRewardVideo(activity, mediaId);
    }

    @Override
    public void load() {
        Log.d(TAG, "[load] ");
        if (mZeusRewardVideoAd != null) {
            mZeusRewardVideoAd.load();
        }
    }

    @Override
    public boolean isReady() {
        // The null check runs first, so a wrapper with no inner ad reports not ready and does not
        // throw.
        return mZeusRewardVideoAd != null && mZeusRewardVideoAd.isReady();
    }

    @Override
    public void show() {
        Log.d(TAG, "[show] ");
        if (mZeusRewardVideoAd != null) {
            mZeusRewardVideoAd.show();
        }
    }

    @Override
    public void destroy() {
        Log.d(TAG, "[destroy] ");
        if (mZeusRewardVideoAd != null) {
            mZeusRewardVideoAd.destroy();
        }
    }

    @Override
    public void setAdListener(IRewardVideoAdListener adListener) {
        Log.d(TAG, "[setAdListener] " + adListener);
        if (mZeusRewardVideoAd != null) {
            // The listener goes straight to the inner ad; with no inner ad it is dropped without
            // being stored.
            mZeusRewardVideoAd.setAdListener(adListener);
        }
    }
}
