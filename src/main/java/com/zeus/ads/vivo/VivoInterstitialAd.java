/*
 * Wraps vivo interstitial ads behind IInterstitialAd, holding at most one SDK ad object and a
 * loaded flag that the SDK listener sets. load reuses a ready ad by reporting loaded at once, and
 * otherwise builds and loads a new SDK ad. show consumes the ready ad. On close the wrapper
 * reports the close, then a reward outcome based on whether the user clicked during the show, and
 * then schedules a reload. destroy clears the activity, ad and listener, so the scheduled
 * callbacks neither report nor reload.
 */
package com.zeus.ads.vivo;

import android.app.Activity;
import android.text.TextUtils;

import com.vivo.mobilead.interstitial.InterstitialAdParams;
import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.model.VivoAdError;
import com.zeus.ads.ZeusAdsSDK;
import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.ads.api.interstitial.IInterstitialAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.core.utils.LogUtils;

public class VivoInterstitialAd implements IInterstitialAd {

    private static final String TAG = VivoInterstitialAd.class.getName();
    private Activity mActivity;
    private com.vivo.mobilead.interstitial.VivoInterstitialAd mInterstitialAd;
    private String mPosId;
    /**
     * True only between onAdReady and the next show or onAdShow.
     */
    private boolean mLoaded = false;
    /**
     * Reset at each show, set by a click, and read 500 ms after close to pick between reward and
     * reward failure.
     */
    private boolean mOnReward = false;
    private IInterstitialAdListener mListener;

    public VivoInterstitialAd(Activity activity, String posId, String scene) {
        LogUtils.d(TAG, "[create vivo interstitial ad] " + posId);
        mActivity = activity;
        mPosId = posId;
    }

    @Override
    public void setAdListener(IInterstitialAdListener listener) {
        this.mListener = listener;
    }

    @Override
    public void load() {
        // An ad that is already ready is reported as loaded at once without a new request.
        if (mInterstitialAd != null && mLoaded) {
            if (mListener != null) {
                mListener.onAdLoaded();
            }
        } else {
            if (mActivity != null && !TextUtils.isEmpty(mPosId)) {
                LogUtils.d(TAG, "[load vivo interstitial ad] " + mPosId);
                loadVivoInterstitialAd();
            } else {
                if (mListener != null) {
                    mListener.onAdError(-1, "vivo interstitial ad init params error");
                }
            }
        }
    }

    private void loadVivoInterstitialAd() {
        // Reset before building, so isReady stays false until the new ad's onAdReady.
        mLoaded = false;
        InterstitialAdParams.Builder builder = new InterstitialAdParams.Builder(mPosId);
        // Each load creates a new SDK ad with its own listener; the previous reference is simply
        // replaced.
        mInterstitialAd = new com.vivo.mobilead.interstitial.VivoInterstitialAd(mActivity, builder.build(), new VivoInterstitialAdListener());
        mInterstitialAd.load();
    }

    @Override
    public boolean isReady() {
        return this.mInterstitialAd != null && this.mLoaded;
    }

    @Override
    public void show() {
        // When no ad is ready, show does nothing and sends no callback.
        if (mInterstitialAd != null && mLoaded) {
            mOnReward = false;
            // Cleared before showAd, so a second show() before the close cannot show the same ad
            // again.
            mLoaded = false;
            mInterstitialAd.showAd();
        }
    }

    @Override
    public void destroy() {
        // The delayed runnables check mListener and mActivity, so after this they neither report
        // nor reload.
        mInterstitialAd = null;
        mActivity = null;
        mListener = null;
    }

    private class VivoInterstitialAdListener implements IAdListener {

        @Override
        public void onAdShow() {
            LogUtils.d(TAG, "[vivo interstitial ad onAdShow] ");
            mLoaded = false;
            if (mListener != null) {
                mListener.onAdShow(AdPlatform.VIVO_AD, mPosId);
            }
        }

        @Override
        public void onAdFailed(VivoAdError vivoAdError) {
            LogUtils.e(TAG, "[vivo interstitial ad onAdFailed] code=" + vivoAdError.getErrorCode() + ",msg=" + vivoAdError.getErrorMsg());
            // Dropping the ad means the next load() builds a fresh one.
            mInterstitialAd = null;
            if (mListener != null) {
                mListener.onAdError(vivoAdError.getErrorCode(), vivoAdError.getErrorMsg());
            }
        }

        @Override
        public void onAdReady() {
            LogUtils.d(TAG, "[vivo interstitial ad onAdReady] ");
            mLoaded = true;
            if (mListener != null) {
                mListener.onAdLoaded();
            }
        }

        @Override
        public void onAdClick() {
            LogUtils.d(TAG, "[vivo interstitial ad onAdClick] ");
            if (!mOnReward) {
                // Only the first click of a show matters; it makes the close report a reward.
                mOnReward = true;
            }
            if (mListener != null) {
                mListener.onAdClick(AdPlatform.VIVO_AD, mPosId);
            }
        }

        /**
         * Reward or reward-failure is reported 500 ms after close, then the next ad is preloaded 2
         * s after close, unless destroy() has cleared mActivity by then.
         */
        @Override
        public void onAdClosed() {
            LogUtils.d(TAG, "[vivo interstitial ad onAdClosed] ");
            if (mListener != null) {
                mListener.onAdClose(AdPlatform.VIVO_AD, mPosId);
            }
            ZeusAdsSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (mOnReward) {
                        if (mListener != null) {
                            mListener.onAdReward();
                        }
                    } else {
                        if (mListener != null) {
                            mListener.onAdRewardFailed();
                        }
                    }
                }
            }, 500);
            // Cleared so isReady() is false and a load() before the scheduled reload builds a new
            // ad.
            mInterstitialAd = null;
            ZeusAdsSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // After destroy() mActivity is null, which stops the reload.
                    if (mActivity != null) {
                        loadVivoInterstitialAd();
                    }
                }
            }, 2000);
        }
    }


}
