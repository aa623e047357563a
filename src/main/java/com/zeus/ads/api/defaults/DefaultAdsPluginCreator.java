/*
 * Factory that maps ad kinds to the default wrapper classes in this package, passing the activity,
 * position id and any layout arguments straight through to each wrapper's constructor.
 */
package com.zeus.ads.api.defaults;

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

public class DefaultAdsPluginCreator implements IZeusAdsPluginCreator {
    @Override
    public IZeusBannerAd createBannerAd(Activity activity, String posId, BannerGravity bg) {
        return new BannerAdWrapper(activity, posId, bg);
    }

    @Override
    public IZeusFullScreenVideoAd createFullScreenVideoAd(Activity activity, String posId) {
        return new FullScreenVideoAdWrapper(activity, posId);
    }

    @Override
    public IZeusInterstitialAd createInterstitialAd(Activity activity, String posId) {
        return new InterstitialAdWrapper(activity, posId);
    }

    @Override
    public IZeusNativeAd createNativeAd(Activity activity, String posId, int x, int y, int width, int height) {
        return new NativeAdWrapper(activity, posId, x, y, width, height);
    }

    @Override
    public IZeusNativeAd createNativeAd(Activity activity, String posId, ViewGroup containerView) {
        return new NativeAdWrapper(activity, posId, containerView);
    }

    @Override
    public IZeusRewardVideoAd createRewardVideoAd(Activity activity, String posId) {
        return new RewardVideoAdWrapper(activity, posId);
    }

    @Override
    public IZeusSplashAd createSplashAd(Activity activity, String posId, ViewGroup containerView, int timeout) {
        return null;
    }
}
