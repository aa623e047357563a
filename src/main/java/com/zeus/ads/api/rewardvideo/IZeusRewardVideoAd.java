/*
 * Caller-facing reward video contract: load, readiness check, show, destroy, listener.
 */
package com.zeus.ads.api.rewardvideo;

public interface IZeusRewardVideoAd {

    void load();

    boolean isReady();

    void show();

    void destroy();

    void setAdListener(IRewardVideoAdListener adListener);
}
