/*
 * Holds one configured ad source for a full-screen slot: its platform, that platform's position id
 * and the ad object created for it. The constructor of MultiPlatformFullScreenVideoAd sets only
 * one of the two ad fields on each instance, so the other stays null.
 */
package com.zeus.ads.fullscreen;

import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAd;
import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.ads.api.plugin.AdPlatform;

/**
 * @desc 全屏视频广告需要的通用数据结构封装类。
 */
public class FullScreenAdInfo {
    private AdPlatform platform;
    private String posId;
    private IFullScreenVideoAd fullScreenAd;
    private IInterstitialAd interstitialAd;

    public IFullScreenVideoAd getFullScreenAd() {
        return fullScreenAd;
    }

    public void setFullScreenAd(IFullScreenVideoAd fullScreenAd) {
        this.fullScreenAd = fullScreenAd;
    }

    public void setInterstitialAd(IInterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    public void setPlatform(AdPlatform platform) {
        this.platform = platform;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public IInterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    @Override
    public String toString() {
        // Keeps the label FullScreenVideoAdInfo and prints null for whichever ad field is unset.
        return "FullScreenVideoAdInfo{" +
                "adPlatform=" + platform +
                ", adPosId='" + posId + '\'' +
                ", fullScreenVideoAd=" + fullScreenAd +
                ", interstitialAd=" + interstitialAd +
                '}';
    }
}
