package com.zeus.ads.api.creator;

import android.app.Activity;
import android.view.ViewGroup;

import com.zeus.ads.api.banner.BannerGravity;
import com.zeus.ads.api.banner.IZeusBannerAd;
import com.zeus.ads.api.fullscreenvideo.IZeusFullScreenVideoAd;
import com.zeus.ads.api.interstitial.IZeusInterstitialAd;
import com.zeus.ads.api.nativead.IZeusNativeAd;
import com.zeus.ads.api.rewardvideo.IZeusRewardVideoAd;
import com.zeus.ads.api.splash.IZeusSplashAd;

/**
 * Builds the implementation behind each facade. The six-argument native method takes the box as
 * x, y, width, height; a creator may return null for a kind it has no ad for.
 */
public interface IZeusAdsPluginCreator {

    /**
     * The facades check the result for null, since a creator may have no ad of a kind.
     */
    IZeusBannerAd createBannerAd(Activity activity, String posId, BannerGravity gravity);

    IZeusFullScreenVideoAd createFullScreenVideoAd(Activity activity, String posId);

    IZeusInterstitialAd createInterstitialAd(Activity activity, String posId);

    /**
     * The native ad wrapper turns this box into margins against the window's width and height.
     */
    IZeusNativeAd createNativeAd(Activity activity, String posId, int x, int y, int width, int height);

    /**
     * The caller owns this container; the native wrapper empties and hides it but never removes it
     * from its parent.
     */
    IZeusNativeAd createNativeAd(Activity activity, String posId, ViewGroup container);

    IZeusRewardVideoAd createRewardVideoAd(Activity activity, String posId);

    IZeusSplashAd createSplashAd(Activity activity, String posId, ViewGroup container, int timeout);
}
