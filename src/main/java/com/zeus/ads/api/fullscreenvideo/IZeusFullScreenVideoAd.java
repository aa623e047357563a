package com.zeus.ads.api.fullscreenvideo;

/**
 * Same contract as IFullScreenVideoAd, used between the facade and the factory.
 */
public interface IZeusFullScreenVideoAd {

    /**
     * Takes the full-screen listener, so play start and finish can reach the game.
     */
    void setAdListener(IFullScreenVideoAdListener listener);

    void load();

    boolean isReady();

    void show();

    void destroy();
}
