/*
 * Builds the concrete ad object for each ad format by handing the call to one creator, which is
 * chosen once when the class loads. The static block tries to build a plugin creator by reflection
 * from a fixed class name. If that yields nothing, a DefaultAdsPluginCreator is used in its place.
 * Each create method passes its arguments through unchanged and returns whatever the creator
 * returns, or null when no creator is set. createPluginInstance is the reflective helper and turns
 * every failure into null.
 */
package com.zeus.ads.api.creator;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.zeus.ads.api.banner.BannerGravity;
import com.zeus.ads.api.banner.IZeusBannerAd;
import com.zeus.ads.api.defaults.DefaultAdsPluginCreator;
import com.zeus.ads.api.fullscreenvideo.IZeusFullScreenVideoAd;
import com.zeus.ads.api.interstitial.IZeusInterstitialAd;
import com.zeus.ads.api.nativead.IZeusNativeAd;
import com.zeus.ads.api.rewardvideo.IZeusRewardVideoAd;
import com.zeus.ads.api.splash.IZeusSplashAd;

public class ZeusAdFactory {

    /**
     * Shared by all create methods; it is set only in the static block and is not reassigned
     * afterwards.
     */
    private static IZeusAdsPluginCreator creator = null;

    static {
//        创建广告.
        creator = (IZeusAdsPluginCreator) createPluginInstance("com.zeus.ads.impl.ZeusAdsPluginCreator");

        // A null here means the plugin class could not be found or constructed, so the default
        // creator takes its place and creator is non-null once the block ends.
        if (creator == null) {
//            使用默认广告.
            creator = new DefaultAdsPluginCreator();
        }
    }

    public static IZeusInterstitialAd createInterstitial(Activity activity, String mediaId) {
        IZeusInterstitialAd zeusInterstitialAd = null;
        if (creator != null) {
            zeusInterstitialAd = creator.createInterstitialAd(activity, mediaId);
        }
        return zeusInterstitialAd;
    }

    public static IZeusBannerAd createBanner(Activity activity, String mediaId, BannerGravity gravity) {
        IZeusBannerAd zeusBannerAd = null;
        if (creator != null) {
            zeusBannerAd = creator.createBannerAd(activity, mediaId, gravity);
        }
        return zeusBannerAd;
    }

    public static IZeusSplashAd createSplash(Activity activity, String mediaId, ViewGroup splashContainer, int timeout) {
        IZeusSplashAd zeusSplashAd = null;
        if (creator != null) {
            zeusSplashAd = creator.createSplashAd(activity, mediaId, splashContainer, timeout);
        }
        return zeusSplashAd;
    }

    /**
     * The position and size values reach the creator exactly as given; their units and meaning are
     * decided there.
     */
    public static IZeusNativeAd createNative(Activity activity, String mediaId, int x, int y, int width,
                                            int height) {
        IZeusNativeAd zeusNativeAd = null;
        if (creator != null) {
            zeusNativeAd = creator.createNativeAd(activity, mediaId, x, y, width, height);
        }
        return zeusNativeAd;
    }

    /**
     * Unlike createNative, this overload places the ad inside the caller's container instead of at
     * explicit coordinates.
     */
    public static IZeusNativeAd createNativeInView(Activity activity, String mediaId, ViewGroup adContainer) {
        IZeusNativeAd zeusNativeAd = null;
        if (creator != null) {
            zeusNativeAd = creator.createNativeAd(activity, mediaId, adContainer);
        }
        return zeusNativeAd;
    }

    public static IZeusRewardVideoAd createRewardVideo(Activity activity, String mediaId) {
        IZeusRewardVideoAd zeusRewardVideoAd = null;
        if (creator != null) {
            zeusRewardVideoAd = creator.createRewardVideoAd(activity, mediaId);
        }
        return zeusRewardVideoAd;
    }

    public static IZeusFullScreenVideoAd createFullScreenVideo(Activity activity, String mediaId) {
        IZeusFullScreenVideoAd zeusFullScreenVideoAd = null;
        if (creator != null) {
            zeusFullScreenVideoAd = creator.createFullScreenVideoAd(activity, mediaId);
        }
        return zeusFullScreenVideoAd;
    }

    /**
     * Returns a new object made through the class's no-argument constructor. A null or empty name
     * returns null at once, and any exception (class not found, no such constructor, constructor
     * throws, access refused) is caught so the caller also gets null.
     */
    public static Object createPluginInstance(String className) {
        if (TextUtils.isEmpty(className)) {
            return null;
        }

        Object instance = null;
        try {
            // Class.forName also initializes the loaded class, so its static code runs here.
            Class clazz = Class.forName(className);
            instance = clazz.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            // class missing or not instantiable: return null
        }

        return instance;
    }
}
