package com.zeus.ads.api.splash;

/**
 * Splash contract between the facade and the factory-built implementation. There is no show: a
 * splash shows itself on load.
 */
public interface IZeusSplashAd {

    void setAdListener(ISplashAdListener listener);

    /**
     * Loads and displays in one step, so a listener set afterwards can miss the show.
     */
    void load();

    void destroy();
}
