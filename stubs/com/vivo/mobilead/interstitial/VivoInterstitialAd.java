// Stand-in for the vivo ad SDK (com.vivo.mobilead.interstitial.VivoInterstitialAd): load answers
// ready; showAd reports show, then close. All callbacks come on the main thread.
package com.vivo.mobilead.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.vivo.mobilead.listener.IAdListener;

public class VivoInterstitialAd {

    private static final String TAG = "VivoInterstitialAd";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final InterstitialAdParams params;
    private final IAdListener listener;

    public VivoInterstitialAd(Activity activity, InterstitialAdParams params, IAdListener listener) {
        this.params = params;
        this.listener = listener;
    }

    public void load() {
        Log.d(TAG, "[vivo ad stand-in interstitial load] " + params.getPosId());
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdReady();
            }
        });
    }

    public void showAd() {
        Log.d(TAG, "[vivo ad stand-in interstitial show] " + params.getPosId());
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdClosed();
            }
        });
    }
}
