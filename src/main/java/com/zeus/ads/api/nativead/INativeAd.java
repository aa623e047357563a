package com.zeus.ads.api.nativead;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * One plugin's native ad, drawn into the container given at show time.
 */
public interface INativeAd {

    void setAdListener(INativeAdListener listener);

    void load();

    boolean isReady();

    /**
     * The activity and container come at show time, not at creation.
     */
    void show(Activity activity, ViewGroup container);

    void hide();

    void destroy();
}
