package com.zeus.ads.api.interstitial;

/**
 * One plugin's interstitial: load, check, show and destroy.
 */
public interface IInterstitialAd {

    /**
     * Takes the interstitial listener so the reward outcome can be delivered.
     */
    void setAdListener(IInterstitialAdListener listener);

    void load();

    boolean isReady();

    void show();

    void destroy();
}
