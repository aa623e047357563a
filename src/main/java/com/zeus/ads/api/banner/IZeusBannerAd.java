package com.zeus.ads.api.banner;

/**
 * Banner contract between the facade and the factory-built implementation.
 */
public interface IZeusBannerAd {

    void setAdListener(IBannerAdListener listener);

    /**
     * Results arrive through the listener given to setAdListener.
     */
    void load();

    void hide();

    void destroy();
}
