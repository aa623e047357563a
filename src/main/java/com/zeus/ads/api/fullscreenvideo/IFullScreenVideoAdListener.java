package com.zeus.ads.api.fullscreenvideo;

import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.IAdListener;

/**
 * Full-screen video callbacks: the common ones plus play start and finish.
 */
public interface IFullScreenVideoAdListener extends IAdListener {

    /**
     * Carries the platform and its own position id, like the common show, click and close
     * callbacks.
     */
    void onVideoPlayStart(AdPlatform adPlatform, String sourcePosId);

    void onVideoPlayFinish(AdPlatform adPlatform, String sourcePosId);
}
