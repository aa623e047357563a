/*
 * Pairs one configured ad platform and position with the ad object its plugin created, so the
 * reward-video wrapper can load and show a mixed list of reward and interstitial entries in order.
 * The platform and position are only read by toString, for logging.
 */
package com.zeus.ads.rewardvideo.impl;

import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.rewardvideo.IRewardVideoAd;

public class RewardVideoAdInfo {

    private AdPlatform adPlatform; // 广告平台
    private String adPosId; // adPosId
    /**
     * The wrapper sets one of these two fields per entry and checks the reward field first.
     */
    private IRewardVideoAd rewardVideoAd; // 激励视频广告对象（不与插屏广告对象并存）
    private IInterstitialAd interstitialAd; // 插屏广告对象

    public IInterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    public void setInterstitialAd(IInterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    public void setAdPlatform(AdPlatform adPlatform) {
        this.adPlatform = adPlatform;
    }

    public void setRewardVideoAd(IRewardVideoAd rewardVideoAd) {
        this.rewardVideoAd = rewardVideoAd;
    }

    public void setAdPosId(String adPosId) {
        this.adPosId = adPosId;
    }

    public IRewardVideoAd getRewardVideoAd() {
        return rewardVideoAd;
    }

    @Override
    public String toString() {
        return "RewardVideoAdInfo{" +
                "adPlatform=" + adPlatform +
                ", adPosId='" + adPosId + '\'' +
                ", rewardVideoAd=" + rewardVideoAd +
                ", interstitialAd=" + interstitialAd +
                '}';
    }
}
