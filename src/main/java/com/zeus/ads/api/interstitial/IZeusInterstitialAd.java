package com.zeus.ads.api.interstitial;

import com.zeus.ads.api.plugin.IAdListener;

/**
 * Interstitial contract between the facade and the factory-built implementation; the game sees the
 * common callbacks only.
 */
public interface IZeusInterstitialAd {

    /**
     * Typed as the common listener; the reward callbacks are not part of this contract.
     */
    void setAdListener(IAdListener listener);

    void load();

    boolean isReady();

    void show();

    void destroy();
}
