/*
 * Adapts the vivo ad SDK to the plugin interface: init passes the app id to VivoAdManager along
 * with the host application, and each create method checks its arguments and wraps them in the
 * matching vivo class, or returns null. A null result means either the inputs failed the checks or
 * the type has no vivo implementation here; native banner, native interstitial and full-screen
 * video always return null. isSupport reports five types.
 */
package com.zeus.ads.vivo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.util.VOpenLog;
import com.zeus.ads.ZeusAdsSDK;
import com.zeus.ads.api.banner.IBannerAd;
import com.zeus.ads.api.entity.AdInitParams;
import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAd;
import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.ads.api.nativead.INativeAd;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.IAdPlugin;
import com.zeus.ads.api.rewardvideo.IRewardVideoAd;
import com.zeus.ads.api.splash.ISplashAd;
import com.zeus.core.utils.LogUtils;

/**
 * Description:vivo广告
 */

public class VivoAd implements IAdPlugin {

    private static final String TAG = VivoAd.class.getName();

    @Override
    public AdPlatform getAdPlatform() {
        return AdPlatform.VIVO_AD;
    }

    @Override
    public void init(Context context, AdInitParams params) {
        // With null params nothing runs, and the SDK log switch below is left unchanged.
        if (params != null) {
            initVivoAd(params.getAppId());
        }
    }

    private void initVivoAd(String appID) {
        // An empty app id skips manager initialisation, but logging is still turned off.
        if (!TextUtils.isEmpty(appID)) {
            LogUtils.d(TAG, "[vivo ad plugin init] " + appID);
            // Initialises with the application held by ZeusAdsSDK, not with the context passed to
            // init.
            VivoAdManager.getInstance().init(ZeusAdsSDK.getInstance().getApplication(), appID);
        }
        VOpenLog.setEnableLog(false);
    }

    @Override
    public void destroy() {
        //do nothing
    }

    @Override
    public boolean isSupport(AdType adType) {
        return adType == AdType.SPLASH || adType == AdType.BANNER || adType == AdType.INTERSTITIAL
                || adType == AdType.VIDEO || adType == AdType.NATIVE;
    }

    @Override
    public ISplashAd createSplashAd(Activity activity, String posId, ViewGroup container, String title, String desc, String scene) {
        // Splash also requires a non-empty title and description; the container and scene are not
        // checked, and the container is not passed to VivoSplashAd.
        if (activity != null && !TextUtils.isEmpty(posId) && !TextUtils.isEmpty(title)
                && !TextUtils.isEmpty(desc)) {
            return new VivoSplashAd(activity, posId, title, desc, scene);
        }
        return null;
    }

    @Override
    public IBannerAd createBannerAd(Activity activity, String posId, ViewGroup bannerContainer, String scene) {
        // Banner needs a non-null container because VivoBannerAd attaches its view into it.
        if (activity != null && !TextUtils.isEmpty(posId) && bannerContainer != null) {
            return new VivoBannerAd(activity, posId, bannerContainer, scene);
        }
        return null;
    }

    @Override
    public IBannerAd createNativeBannerAd(Activity activity, String posId, ViewGroup bannerContainer, String scene) {
        return null;
    }

    @Override
    public IInterstitialAd createInterstitialAd(Activity activity, String posId, String scene) {
        if (activity != null && !TextUtils.isEmpty(posId)) {
            return new VivoInterstitialAd(activity, posId, scene);
        }
        return null;
    }

    @Override
    public IInterstitialAd createNativeInterstitialAd(Activity activity, String posId, String scene) {
        return null;
    }

    @Override
    public IFullScreenVideoAd createFullScreenVideoAd(Activity activity, String posId, String scene) {
        return null;
    }

    @Override
    public IRewardVideoAd createRewardVideoAd(Activity activity, String posId, String scene) {
        if (activity != null && !TextUtils.isEmpty(posId)) {
            return new VivoRewardVideoAd(activity, posId, scene);
        }
        return null;
    }

    @Override
    public INativeAd createNativeAd(Activity activity, String posId, int width, int height, String scene) {
        if (activity != null && !TextUtils.isEmpty(posId)) {
            // Width and height are passed on without any range check.
            return new VivoNativeAd(activity, posId, width, height, scene);
        }
        return null;
    }
}
