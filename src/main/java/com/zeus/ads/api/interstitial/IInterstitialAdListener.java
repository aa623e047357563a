package com.zeus.ads.api.interstitial;

import com.zeus.ads.api.plugin.IAdListener;

/**
 * Interstitial callbacks: the common ones plus the reward result, which a reward position served by
 * an interstitial unit reads.
 */
public interface IInterstitialAdListener extends IAdListener {

    /**
     * This pair reports the reward outcome; neither carries a platform or position id.
     */
    void onAdReward();

    void onAdRewardFailed();
}
