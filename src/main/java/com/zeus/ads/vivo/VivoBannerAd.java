/*
 * Wraps one vivo SDK banner shown inside a container owned by the caller and forwards SDK events
 * to an IBannerAdListener. load builds the SDK banner and attaches its view at once. mShowing
 * records whether a banner is on screen, so hide reports a close only for a banner that is still
 * showing. hide and destroy detach the view, collapse the container and release the SDK banner,
 * and a later load builds a fresh one.
 */
package com.zeus.ads.vivo;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.mobilead.banner.BannerAdParams;
import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.model.VivoAdError;
import com.zeus.ads.api.banner.IBannerAd;
import com.zeus.ads.api.banner.IBannerAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.core.utils.LogUtils;

public class VivoBannerAd implements IBannerAd {

    private static final String TAG = VivoBannerAd.class.getName();
    private Activity mActivity;
    private String mPosId;
    private com.vivo.mobilead.banner.VivoBannerAd mBannerAd;
    private ViewGroup mContainer;
    private boolean mShowing;
    private IBannerAdListener mListener;
    /**
     * Created once per wrapper and reused by every SDK banner that load builds, so callbacks
     * always report the current mPosId.
     */
    private IAdListener mBannerAdListener = new IAdListener() {
        @Override
        public void onAdShow() {
            LogUtils.d(TAG, "[vivo banner ad onAdShow] ");
            mShowing = true;
            if (mListener != null) {
                mListener.onAdShow(AdPlatform.VIVO_AD, mPosId);
            }
        }

        @Override
        public void onAdFailed(VivoAdError vivoAdError) {
            LogUtils.e(TAG, "[vivo banner ad onAdFailed] code=" + vivoAdError.getErrorCode() + ",msg=" + vivoAdError.getErrorMsg());
            if (mListener != null) {
                mListener.onAdError(vivoAdError.getErrorCode(), vivoAdError.getErrorMsg());
            }
        }

        @Override
        public void onAdReady() {
            LogUtils.d(TAG, "[vivo banner ad onAdReady] ");
            // A ready event clears the flag, so a close is not reported for a banner that has not
            // been shown since.
            mShowing = false;
            if (mListener != null) {
                mListener.onAdLoaded();
            }
        }

        @Override
        public void onAdClick() {
            LogUtils.d(TAG, "[vivo banner ad onAdClick] ");
            if (mListener != null) {
                mListener.onAdClick(AdPlatform.VIVO_AD, mPosId);
            }
        }

        @Override
        public void onAdClosed() {
            LogUtils.d(TAG, "[vivo banner ad onAdClosed] ");
            // Cleared here so a later hide() does not send a second onAdClose for the same close.
            mShowing = false;
            if (mListener != null) {
                mListener.onAdClose(AdPlatform.VIVO_AD, mPosId);
            }
        }
    };


    public VivoBannerAd(Activity activity, String posId, ViewGroup bannerContainer, String scene) {
        LogUtils.d(TAG, "[create vivo banner ad] " + posId);
        mActivity = activity;
        mPosId = posId;
        mContainer = bannerContainer;
    }


    @Override
    public void setAdListener(IBannerAdListener listener) {
        this.mListener = listener;
    }

    /**
     * Loading always builds a new SDK banner. A banner that was loaded earlier is destroyed first.
     */
    @Override
    public void load() {
        // When the activity or position id is missing, the error is reported at once with code -1
        // and no SDK call is made.
        if (mActivity != null && !TextUtils.isEmpty(mPosId)) {
            LogUtils.d(TAG, "[load vivo banner ad] " + mPosId);
            init(mActivity, mPosId);
        } else {
            if (mListener != null) {
                mListener.onAdError(-1, "vivo banner ad init params error");
            }
        }
    }

    private void init(Activity activity, String posId) {
        BannerAdParams.Builder builder = new BannerAdParams.Builder(posId);
        builder.setRefreshIntervalSeconds(20); //刷新频率为20s
        if (mBannerAd != null) {
            // Destroying the previous SDK banner before building another keeps at most one live
            // banner per wrapper.
            mBannerAd.destroy();
        }
        mBannerAd = new com.vivo.mobilead.banner.VivoBannerAd(activity,
                builder.build(),
                mBannerAdListener);
        // The view is attached right away, before onAdReady; if getAdView returns null, nothing is
        // added and the container keeps whatever it held.
        View adView = mBannerAd.getAdView();
        if (mContainer != null && adView != null) {
            // Removing all children first leaves exactly one banner view in the container.
            mContainer.removeAllViews();
            mContainer.setVisibility(View.VISIBLE);
            mContainer.addView(adView);
        }
    }

    @Override
    public void hide() {
        if (mContainer != null) {
            mContainer.removeAllViews();
            // GONE collapses the container's space in the layout; init sets it back to VISIBLE on
            // the next load.
            mContainer.setVisibility(View.GONE);
        }
        if (mBannerAd != null) {
            View adView = mBannerAd.getAdView();
            if (adView != null && mContainer != null) {
                mContainer.removeView(adView);
            }
            mBannerAd.destroy();
            mBannerAd = null;
        }
        // A close is sent only for a banner that was shown. Example: load then hide before
        // onAdShow sends no onAdClose.
        if (mShowing) {
            mShowing = false;
            if (mListener != null) {
                mListener.onAdClose(AdPlatform.VIVO_AD, mPosId);
            }
        }
    }

    @Override
    public void destroy() {
        // Same as hide(): the listener is kept, so the same wrapper can be loaded again.
        hide();
    }
}
