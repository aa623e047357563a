package com.zeus.ads.api.plugin;

/**
 * Common callbacks of every ad kind; the kind-specific listeners extend it.
 */
public interface IAdListener {

    /**
     * Carries no platform or position id, unlike show, click and close.
     */
    void onAdLoaded();

    /**
     * The only failure callback shared by every ad kind.
     */
    void onAdError(int code, String msg);

    void onAdShow(AdPlatform adPlatform, String sourcePosId);

    void onAdClick(AdPlatform adPlatform, String sourcePosId);

    void onAdClose(AdPlatform adPlatform, String sourcePosId);
}
