package com.zeus.ads.api.plugin;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.zeus.ads.api.banner.IBannerAd;
import com.zeus.ads.api.entity.AdInitParams;
import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAd;
import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.ads.api.nativead.INativeAd;
import com.zeus.ads.api.rewardvideo.IRewardVideoAd;
import com.zeus.ads.api.splash.ISplashAd;

/**
 * One ad platform's plugin, created by reflection from zeus_ads_plugin_config.xml, so an
 * implementation needs a public no-argument constructor. A create method returns null for an ad
 * kind the platform does not serve.
 */
public interface IAdPlugin {

    AdPlatform getAdPlatform();

    void init(Context context, AdInitParams params);

    void destroy();

    /**
     * Callers can check this before a create method, which returns null for a kind the platform
     * does not serve.
     */
    boolean isSupport(AdType adType);

    /**
     * Container, title and desc are fixed at creation, unlike a native ad, which gets its
     * container at show time.
     */
    ISplashAd createSplashAd(Activity activity, String posId, ViewGroup container, String title, String desc, String scene);

    IBannerAd createBannerAd(Activity activity, String posId, ViewGroup bannerContainer, String scene);

    IBannerAd createNativeBannerAd(Activity activity, String posId, ViewGroup bannerContainer, String scene);

    IInterstitialAd createInterstitialAd(Activity activity, String posId, String scene);

    IInterstitialAd createNativeInterstitialAd(Activity activity, String posId, String scene);

    IFullScreenVideoAd createFullScreenVideoAd(Activity activity, String posId, String scene);

    IRewardVideoAd createRewardVideoAd(Activity activity, String posId, String scene);

    /**
     * Takes a size but no container; the ad is drawn where INativeAd.show puts it.
     */
    INativeAd createNativeAd(Activity activity, String posId, int width, int height, String scene);
}
