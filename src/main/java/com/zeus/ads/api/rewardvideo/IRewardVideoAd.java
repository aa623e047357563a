package com.zeus.ads.api.rewardvideo;

/**
 * Contract for a reward video ad: load, check readiness, show, destroy, plus listener.
 */
public interface IRewardVideoAd {

    void load();

    boolean isReady();

    void show();

    void destroy();

    void setAdListener(IRewardVideoAdListener adListener);
}
