/*
 * Wraps a vivo SDK splash ad behind the ISplashAd interface. The constructor stores the position
 * id, activity, title and description. load() checks these values and calls init, which schedules
 * the real SDK setup on the main thread. That setup trims the texts, picks an orientation, builds
 * the SDK ad and starts loading it. SDK callbacks arrive in mSplashAdListener and are forwarded to
 * mListener, so setAdListener should be called before load() for errors to be reported. destroy()
 * drops the activity, listener and ad references.
 */
package com.zeus.ads.vivo;

import android.app.Activity;
import android.text.TextUtils;

import com.vivo.ad.model.AdError;
import com.vivo.ad.splash.SplashAdListener;
import com.vivo.mobilead.splash.SplashAdParams;
import com.zeus.ads.ZeusAdsSDK;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.splash.ISplashAd;
import com.zeus.ads.api.splash.ISplashAdListener;
import com.zeus.ads.api.utils.DeviceUtils;
import com.zeus.core.utils.LogUtils;

public class VivoSplashAd implements ISplashAd {

    private static final String TAG = VivoSplashAd.class.getName();

    /**
     * Handed to setFetchTimeout on the SDK builder; 5 * 1000 gives 5000.
     */
    private static final int FETCH_TIME_OUT = 5 * 1000;

    private String mPosId;
    private Activity mActivity;
    private ISplashAdListener mListener;
    private String mSplashAdTitle;
    private String mSplashAdDesc;
    /**
     * Written fully qualified because this class has the same simple name, VivoSplashAd.
     */
    private com.vivo.mobilead.splash.VivoSplashAd mSplashAd;
    /**
     * A single instance is created with the object and reused for every SDK ad; each callback
     * reads mListener when it fires, so events arriving after destroy() are dropped.
     */
    private SplashAdListener mSplashAdListener = new SplashAdListener() {

        @Override
        public void onADDismissed() {
            LogUtils.d(TAG, "[vivo splash ad onADDismissed] ");
            if (mListener != null) mListener.onAdClose(AdPlatform.VIVO_AD, mPosId);
        }

        @Override
        public void onNoAD(AdError adError) {
            // Dereferences adError without a null check, so the SDK must pass a non-null
            // error here.
            LogUtils.e(TAG, "[vivo splash ad onNoAD] code=" + adError.getErrorCode()
                    + ",msg=" + adError.getErrorMsg());
            if (mListener != null) {
                mListener.onAdError(adError.getErrorCode(), adError.getErrorMsg());
            }
        }

        @Override
        public void onADPresent() {
            LogUtils.d(TAG, "[vivo splash ad onADPresent] ");
            if (mListener != null) {
                // onAdLoaded is sent only here, immediately before onAdShow, so callers see loaded
                // and shown together when the ad appears.
                mListener.onAdLoaded();
                mListener.onAdShow(AdPlatform.VIVO_AD, mPosId);
            }
        }

        @Override
        public void onADClicked() {
            LogUtils.d(TAG, "[vivo splash ad onADClicked] ");
            if (mListener != null) mListener.onAdClick(AdPlatform.VIVO_AD, mPosId);
        }
    };

    public VivoSplashAd(Activity activity, String splashPosId, String splashAdTitle,
                        String splashAdDesc, String scene) {
        LogUtils.d(TAG, "[create vivo splash ad] " + splashPosId);
        mActivity = activity;
        mPosId = splashPosId;
        mSplashAdTitle = splashAdTitle;
        mSplashAdDesc = splashAdDesc;
    }

    /**
     * The parameters carry the same values as the fields; the runnable builds the ad from the
     * passed activity and uses mActivity only for its null check.
     */
    private void init(final Activity activity, final String splashPosId, final String splashAdTitle,
                      final String splashAdDesc) {
        // The setup runs on the main thread after the delay of 800 given to runOnMainThread; a
        // load() call returns before any SDK object exists.
        ZeusAdsSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // destroy() within the delay clears mActivity; no ad is built then.
                if (mActivity == null) {
                    return;
                }
                String appTitle;
                // substring(0, 5) keeps the first five characters, e.g. "MyGreatGame" (11) becomes
                // "MyGre"; a title of five or fewer characters passes unchanged.
                if (splashAdTitle.length() > 5) {
                    appTitle = splashAdTitle.substring(0, 5);
                } else {
                    appTitle = splashAdTitle;
                }
                String appDesc;
                // Same trimming with a limit of eight, e.g. "Tap to start now" becomes "Tap to s".
                if (splashAdDesc.length() > 8) {
                    appDesc = splashAdDesc.substring(0, 8);
                } else {
                    appDesc = splashAdDesc;
                }
                SplashAdParams.Builder builder = new SplashAdParams.Builder(splashPosId);
                builder.setFetchTimeout(FETCH_TIME_OUT);
                builder.setAppTitle(appTitle);
                builder.setAppDesc(appDesc);

                // 1 = portrait, 2 = landscape
                int orientation = 1;
                if (DeviceUtils.isOrientationLandscape(activity)) {
                    orientation = 2;
                }
                LogUtils.d(TAG, "[vivo splash ad orientation] " + orientation);
                builder.setSplashOrientation(orientation);
                // Only a failure while building the ad or starting the load is caught here; the
                // load's outcome arrives later through onADPresent or onNoAD.
                try {
                    mSplashAd = new com.vivo.mobilead.splash.VivoSplashAd(activity, mSplashAdListener, builder.build());
                    mSplashAd.loadAd();
                } catch (Exception e) {
                    LogUtils.w(TAG, "", e);
                    if (mListener != null) mListener.onAdError(-1, e.getMessage());
                }
            }
        }, 800);
    }

    @Override
    public void setAdListener(ISplashAdListener listener) {
        this.mListener = listener;
    }

    @Override
    public void load() {
        // All four values must be non-null and non-empty; checking title and description here
        // keeps the length() calls in init from ever seeing null.
        if (mActivity != null && !TextUtils.isEmpty(mPosId)
                && !TextUtils.isEmpty(mSplashAdTitle) && !TextUtils.isEmpty(mSplashAdDesc)) {
            LogUtils.d(TAG, "[load vivo splash ad] " + mPosId);
            init(mActivity, mPosId, mSplashAdTitle, mSplashAdDesc);
        } else {
            // Uses the same code, -1, as a construction failure in init, so callers cannot tell
            // the two apart by code.
            if (mListener != null) mListener.onAdError(-1, "vivo splash ad init params error");
        }
    }

    @Override
    public void destroy() {
        // Only drops the references; no SDK teardown is called here.
        if (mSplashAd != null) {
            mSplashAd = null;
        }
        this.mListener = null;
        this.mActivity = null;
    }
}
