/*
 * Holds one third-party banner candidate: the ad platform, its placement id and the banner ad
 * object made for it. The banner controller keeps an ordered list of these and loads them in turn.
 * The placement id is set but only read back by toString.
 */
package com.zeus.ads.banner.impl;

import com.zeus.ads.api.banner.IBannerAd;
import com.zeus.ads.api.plugin.AdPlatform;

/**
 * 第三方广告实例
 */
public class BannerAdInfo {
    // 广告平台
    private AdPlatform adPlatform;
    // 广告位id
    private String adPosId;
    // 广告实例
    private IBannerAd bannerAd;

    public AdPlatform getAdPlatform() {
        return adPlatform;
    }

    public void setAdPlatform(AdPlatform adPlatform) {
        this.adPlatform = adPlatform;
    }

    public void setAdPosId(String adPosId) {
        this.adPosId = adPosId;
    }

    public IBannerAd getBannerAd() {
        return bannerAd;
    }

    public void setBannerAd(IBannerAd bannerAd) {
        this.bannerAd = bannerAd;
    }

    @Override
    public String toString() {
        return "BannerAdInfo{" +
                "adPlatform=" + adPlatform +
                ", adPosId='" + adPosId + '\'' +
                ", bannerAd=" + bannerAd +
                '}';
    }
}
