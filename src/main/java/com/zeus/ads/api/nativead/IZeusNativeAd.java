package com.zeus.ads.api.nativead;

/**
 * Native ad contract between the facade and the factory-built implementation, which owns the
 * container.
 */
public interface IZeusNativeAd {

    void setAdListener(INativeAdListener listener);

    void load();

    boolean isReady();

    /**
     * Takes no arguments; placement comes from the values given at construction.
     */
    void show();

    void hide();

    void destroy();
}
