package com.zeus.ads.api.splash;

/**
 * One plugin's splash ad; it shows itself once loaded.
 */
public interface ISplashAd {

    void setAdListener(ISplashAdListener listener);

    /**
     * Starts the load; the ad then displays itself, with no separate show step.
     */
    void load();

    void destroy();
}
