package com.zeus.ads.api.banner;

/**
 * One plugin's banner, shown in the container it was created with.
 */
public interface IBannerAd {

    void setAdListener(IBannerAdListener listener);

    /**
     * Results come only through the listener set before this call.
     */
    void load();

    void hide();

    void destroy();
}
