// Stand-in for the vivo ad SDK (com.vivo.mobilead.splash.VivoSplashAd): loadAd presents the
// splash and then dismisses it; both callbacks come on the main thread. A test may make it answer
// nothing (setSilentForTest), as an ad server that never replies.
package com.vivo.mobilead.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.vivo.ad.splash.SplashAdListener;

public class VivoSplashAd {

    private static final String TAG = "VivoSplashAd";

    private static boolean silent;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SplashAdListener listener;
    private final SplashAdParams params;

    public VivoSplashAd(Activity activity, SplashAdListener listener, SplashAdParams params) {
        this.listener = listener;
        this.params = params;
    }

    public static void setSilentForTest(boolean silentForTest) {
        silent = silentForTest;
    }

    public void loadAd() {
        Log.d(TAG, "[vivo ad stand-in splash load] " + params.getPosId());
        if (silent) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onADPresent();
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onADDismissed();
            }
        });
    }
}
