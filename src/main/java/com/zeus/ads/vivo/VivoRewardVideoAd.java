/*
 * Wraps the vivo SDK's rewarded video behind IRewardVideoAd. load() builds a new VivoVideoAd and
 * requests it, VivoVideoAdListener records readiness in mLoaded, and show() plays it once.
 * Completion sets mOnReward, which close() reads to choose between onAdReward and
 * onAdRewardFailed; close() also schedules an automatic reload. Every error path drops
 * mVivoVideoAd, so isReady() turns false and the next load() starts over.
 */
package com.zeus.ads.vivo;

import android.app.Activity;
import android.text.TextUtils;

import com.vivo.ad.video.VideoAdListener;
import com.vivo.mobilead.video.VideoAdParams;
import com.vivo.mobilead.video.VivoVideoAd;
import com.zeus.ads.ZeusAdsSDK;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.rewardvideo.IRewardVideoAd;
import com.zeus.ads.api.rewardvideo.IRewardVideoAdListener;
import com.zeus.core.utils.LogUtils;

public class VivoRewardVideoAd implements IRewardVideoAd {

    private static final String TAG = VivoRewardVideoAd.class.getName();
    private static final String INTERSTITIAL_GUIDE_HINT = "点击广告才能获得奖励！";

    private Activity mActivity;
    private String mPosId;
    private IRewardVideoAdListener mListener;
    private VivoVideoAd mVivoVideoAd;
    /**
     * True between onAdLoad and the next show or play start; together with a non-null mVivoVideoAd
     * it defines readiness.
     */
    private boolean mLoaded = false;
    /**
     * Set only by onVideoCompletion and cleared by show(); close() reads it to pick the reward
     * callback.
     */
    private boolean mOnReward = false;

    public VivoRewardVideoAd(Activity activity, String posId, String scene) {
        LogUtils.d(TAG, "[create vivo video ad] " + posId);
        mActivity = activity;
        mPosId = posId;
    }

    @Override
    public void setAdListener(IRewardVideoAdListener listener) {
        mListener = listener;
    }

    @Override
    public void load() {
        // An ad already loaded is reported again without a request. A missing activity or empty
        // position id yields error -1 instead of a request.
        if (mVivoVideoAd != null && mLoaded) {
            if (mListener != null) {
                mListener.onAdLoaded();
            }
            return;
        } else if (mActivity != null && !TextUtils.isEmpty(mPosId)) {
            LogUtils.d(TAG, "[load vivo video ad] " + mPosId);
            loadVivoVideoAd();
        } else {
            if (mListener != null) {
                mListener.onAdError(-1, "vivo reward video ad init params error");
            }
        }
    }

    private void loadVivoVideoAd() {
        // Each call builds a new platform object that replaces any earlier one, and clears mLoaded
        // until onAdLoad.
        mLoaded = false;
        VideoAdParams.Builder videoAdParamsBuilder = new VideoAdParams.Builder(mPosId);
        // 包建好对象，调loadAd()方法加载广告
        mVivoVideoAd = new VivoVideoAd(mActivity, videoAdParamsBuilder.build(), new VivoVideoAdListener());
        mVivoVideoAd.loadAd();
    }

    @Override
    public boolean isReady() {
        return mVivoVideoAd != null && mLoaded;
    }

    @Override
    public void show() {
        // A call made before loading finishes is ignored. Both flags are reset before showAd, so
        // an earlier completion cannot grant a reward to this play.
        if (mVivoVideoAd != null && mLoaded) {
            mOnReward = false;
            mLoaded = false;
            mVivoVideoAd.showAd(mActivity);
        }
    }

    @Override
    public void destroy() {
        // No callbacks reach the caller after this, and a pending reload sees a null activity and
        // skips.
        mVivoVideoAd = null;
        mActivity = null;
        mListener = null;
    }

    private class VivoVideoAdListener implements VideoAdListener {

        @Override
        public void onAdLoad() {
            LogUtils.d(TAG, "[vivo reward video ad onAdReady] ");
            mLoaded = true;
            if (mListener != null) {
                mListener.onAdLoaded();
            }
        }

        @Override
        public void onAdFailed(String error) {
            LogUtils.e(TAG, "[vivo reward video ad onAdFailed] " + error);
            mVivoVideoAd = null;
            if (mListener != null) {
                mListener.onAdError(-1, error);
            }
        }

        @Override
        public void onVideoStart() {
            LogUtils.d(TAG, "[vivo reward video ad onAdShow] ");
            mLoaded = false;
            if (mListener != null) {
                mListener.onAdShow(AdPlatform.VIVO_AD, mPosId);
                mListener.onVideoPlayStart(AdPlatform.VIVO_AD, mPosId);
            }
        }

        @Override
        public void onVideoCompletion() {
            // Marks the reward as earned; a close that comes before completion leaves mOnReward
            // false.
            mOnReward = true;
            mVivoVideoAd = null;
            if (mListener != null) {
                mListener.onVideoPlayFinish(AdPlatform.VIVO_AD, mPosId);
            }
        }

        @Override
        public void onVideoClose(int i) {
            // Both close callbacks share close(), so the outcome depends only on whether
            // completion was seen.
            LogUtils.d(TAG, "[vivo reward video ad onVideoClose] ");
            close();
        }

        @Override
        public void onVideoCloseAfterComplete() {
            LogUtils.d(TAG, "[vivo reward video ad onVideoCloseAfterComplete] ");
            close();
        }

        /**
         * onAdClose is sent at once and the reward result is posted with a 500 ms delay, so the
         * caller hears the close before the reward or reward failure. The listener is read when
         * the runnable runs, so a destroy() within that delay drops the result.
         */
        private void close() {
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

            mVivoVideoAd = null;
            // The automatic reload uses the fields as they are after 2 s; if destroy() has run by
            // then, mActivity is null and no new ad is built.
            ZeusAdsSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (mActivity != null) {
                        loadVivoVideoAd();
                    }
                }
            }, 2000);
        }

        @Override
        public void onVideoError(String error) {
            // onVideoError, onFrequency, onNetError and onRequestLimit all drop the ad and report
            // code -1. The message is the SDK's error text, or the callback's name where no text
            // is given.
            LogUtils.e(TAG, "[vivo reward video ad onVideoError] " + error);
            mVivoVideoAd = null;
            if (mListener != null) {
                mListener.onAdError(-1, error);
            }
        }

        @Override
        public void onFrequency() {
            LogUtils.e(TAG, "[vivo reward video ad onFrequency] ");
            mVivoVideoAd = null;
            if (mListener != null) {
                mListener.onAdError(-1, "onFrequency");
            }
        }

        @Override
        public void onNetError(String error) {
            LogUtils.e(TAG, "[vivo reward video ad onNetError] " + error);
            mVivoVideoAd = null;
            if (mListener != null) {
                mListener.onAdError(-1, error);
            }
        }

        @Override
        public void onRequestLimit() {
            LogUtils.e(TAG, "[vivo reward video ad onRequestLimit] ");
            mVivoVideoAd = null;
            if (mListener != null) {
                mListener.onAdError(-1, "onRequestLimit");
            }
        }
    }
}
