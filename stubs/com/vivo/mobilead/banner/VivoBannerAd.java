// Stand-in for the vivo ad SDK (com.vivo.mobilead.banner.VivoBannerAd): the ad view is a plain
// labelled strip; construction loads it, and on the main thread the listener hears ready, then show.
package com.vivo.mobilead.banner;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.vivo.mobilead.listener.IAdListener;

public class VivoBannerAd {

    private static final String TAG = "VivoBannerAd";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView adView;

    public VivoBannerAd(Activity activity, BannerAdParams params, final IAdListener listener) {
        Log.d(TAG, "[vivo ad stand-in banner load] " + params.getPosId());
        adView = new TextView(activity);
        adView.setText("vivo banner ad");
        adView.setGravity(Gravity.CENTER);
        adView.setTextColor(Color.BLACK);
        adView.setBackgroundColor(Color.LTGRAY);
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick();
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdReady();
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
            }
        });
    }

    public View getAdView() {
        return adView;
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        adView = null;
    }
}
