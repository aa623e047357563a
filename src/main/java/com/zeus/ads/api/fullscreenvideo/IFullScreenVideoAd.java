package com.zeus.ads.api.fullscreenvideo;

/**
 * One plugin's full-screen video: load, check, show and destroy.
 */
public interface IFullScreenVideoAd {

    void setAdListener(IFullScreenVideoAdListener listener);

    void load();

    /**
     * Always false from ZeusFullScreenVideoAd while no delegate was built, whatever the plugin
     * would say.
     */
    boolean isReady();

    void show();

    void destroy();
}
