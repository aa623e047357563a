/*
 * Holds one configured splash entry: its platform, its position id and the splash ad a plugin
 * built for it. Only the ad is read back; platform and position id appear only in toString for
 * logging.
 */
package com.zeus.ads.splash.impl;

import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.splash.ISplashAd;

public class SplashAdInfo {

    private AdPlatform platform;

    private String posId;

    private ISplashAd splashAd;

    public ISplashAd getSplashAd() {
        return splashAd;
    }

    public void setPlatform(AdPlatform platform) {
        this.platform = platform;
    }

    public void setSplashAd(ISplashAd splashAd) {
        this.splashAd = splashAd;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    @Override
    public String toString() {
        return "SplashAdInfo{"
                + "adPlatform=" + platform
                + ", adPosId='" + posId
                + '\''
                + ", splashAd=" + splashAd
                + '}';
    }
}
