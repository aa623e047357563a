package com.zeus.ads.api.splash;

import com.zeus.ads.api.plugin.IAdListener;

/**
 * Splash callbacks; the common ones only.
 */
public interface ISplashAdListener extends IAdListener {
}
