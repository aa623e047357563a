/*
 * Factory that turns each ad-type request from the API layer into a new concrete ad object,
 * passing the activity, source position id and layout arguments through unchanged. No call caches
 * or shares objects, so two calls with the same position id give two independent ad instances.
 * Full-screen video is served by a multi-platform class, and every other type by its own
 * implementation class.
 */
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
 * Every method here only constructs; loading and showing happen later on the returned object, so a
 * value returned here is not yet loaded.
 */
public class ZeusAdsPluginCreator implements IZeusAdsPluginCreator {


    @Override
    public IZeusBannerAd createBannerAd(Activity activity, String sourcePosId, BannerGravity bannerGravity) {
        // The gravity is handed to the banner implementation as given; placement is decided there,
        // not here.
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
     * Two native-ad overloads: one places the ad box at x, y with width and height, the other
     * renders into a caller-supplied express container.
     */
    @Override
    public IZeusNativeAd createNativeAd(Activity activity, String sourcePosId, int x, int y, int width, int height) {
        // The four box values are forwarded without any unit conversion or range check, so the
        // caller must supply them in the units the implementation expects.
        return new ZeusNativeAdImpl(activity, sourcePosId, x, y, width, height);
    }

    @Override
    public IZeusNativeAd createNativeAd(Activity activity, String sourcePosId, ViewGroup expressContainer) {
        // The container is not checked for null here; a null container reaches the implementation
        // unchanged.
        return new ZeusNativeAdImpl(activity, sourcePosId, expressContainer);
    }

    @Override
    public IZeusRewardVideoAd createRewardVideoAd(Activity activity, String sourcePosId) {
        return new RewardVideoAdImpl(activity, sourcePosId);
    }

    /**
     * timeout is passed through unchanged to the splash implementation.
     */
    @Override
    public IZeusSplashAd createSplashAd(Activity activity, String sourcePosId, ViewGroup container, int timeout) {
        return new ZeusSplashAdImpl(activity, sourcePosId, container, timeout);
    }


}
