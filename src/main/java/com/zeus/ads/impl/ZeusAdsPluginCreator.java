package com.zeus.ads.impl;

import android.app.Activity;
import android.view.ViewGroup;

import com.zeus.ads.api.banner.BannerGravity;
import com.zeus.ads.api.banner.IZeusBannerAd;
import com.zeus.ads.api.creator.IZeusAdsPluginCreator;
import com.zeus.ads.api.fullscreenvideo.IZeusFullScreenVideoAd;
import com.zeus.ads.api.interstitial.IZeusInterstitialAd;
import com.zeus.ads.api.nativead.IZeusNativeAd;
import com.zeus.ads.api.rewardvideo.IZeusRewardVideoAd;
import com.zeus.ads.api.splash.IZeusSplashAd;
import com.zeus.ads.banner.impl.ZeusBannerAdImpl;
import com.zeus.ads.fullscreen.MultiPlatformFullScreenVideoAd;
import com.zeus.ads.interstitial.ZeusInterstitialAdImpl;
import com.zeus.ads.nativead.ZeusNativeAdImpl;
import com.zeus.ads.rewardvideo.impl.RewardVideoAdImpl;
import com.zeus.ads.splash.impl.ZeusSplashAdImpl;

/**
 * Maps each public ad kind to its implementation class. Every method returns a new object on each
 * call, so callers own the instance and must destroy it.
 */
public class ZeusAdsPluginCreator implements IZeusAdsPluginCreator {


    @Override
    public IZeusBannerAd createBannerAd(Activity activity, String sourcePosId, BannerGravity bannerGravity) {
        return new ZeusBannerAdImpl(activity, sourcePosId, bannerGravity);
    }

    @Override
    public IZeusFullScreenVideoAd createFullScreenVideoAd(Activity activity, String sourcePosId) {
        return new MultiPlatformFullScreenVideoAd(activity, sourcePosId);
    }

    @Override
    public IZeusInterstitialAd createInterstitialAd(Activity activity, String sourcePosId) {
        return new ZeusInterstitialAdImpl(activity, sourcePosId);
    }

    /**
     * Two native-ad overloads: one sizes the ad from width, height, maxSize and renderType, the
     * other renders into a caller-supplied express container.
     */
    @Override
    public IZeusNativeAd createNativeAd(Activity activity, String sourcePosId, int adWidth, int adHeight, int maxSize, int renderType) {
        return new ZeusNativeAdImpl(activity, sourcePosId, adWidth, adHeight, maxSize, renderType);
    }

    @Override
    public IZeusNativeAd createNativeAd(Activity activity, String sourcePosId, ViewGroup expressContainer) {
        return new ZeusNativeAdImpl(activity, sourcePosId, expressContainer);
    }

    @Override
    public IZeusRewardVideoAd createRewardVideoAd(Activity activity, String sourcePosId) {
        return new RewardVideoAdImpl(activity, sourcePosId);
    }

    /**
     * fetchDelay is passed through unchanged to the splash implementation.
     */
    @Override
    public IZeusSplashAd createSplashAd(Activity activity, String sourcePosId, ViewGroup container, int fetchDelay) {
        return new ZeusSplashAdImpl(activity, sourcePosId, container, fetchDelay);
    }


}
