// Stand-in for the vivo ad SDK (com.vivo.ad.splash.SplashAdListener): splash callbacks.
package com.vivo.ad.splash;

import com.vivo.ad.model.AdError;

public interface SplashAdListener {

    void onADDismissed();

    void onNoAD(AdError error);

    void onADPresent();

    void onADClicked();
}
