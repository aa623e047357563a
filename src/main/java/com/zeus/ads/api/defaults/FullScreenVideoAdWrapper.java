/*
 * Wraps a fullscreen video ad behind the IZeusFullScreenVideoAd interface, and the wrapped ad is
 * always a TestFullScreenVideoAd built in the constructor. load sets the loading and ready flags
 * and gives innerListener to the wrapped ad. innerListener then turns the ad's load result into a
 * single onAdLoaded or onAdError for the caller's listener and clears loading. show checks
 * isReady, plays the ad and clears ready. Display events (show, click, close, play start and
 * finish) are logged and passed straight through.
 */
package com.zeus.ads.api.defaults;

import android.app.Activity;
import android.util.Log;

import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAd;
import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAdListener;
import com.zeus.ads.api.fullscreenvideo.IZeusFullScreenVideoAd;
import com.zeus.ads.api.plugin.AdPlatform;

import java.lang.ref.WeakReference;

public class FullScreenVideoAdWrapper implements IZeusFullScreenVideoAd {
    private static final String TAG = "com.zeus.ads.api.a.e";
    private WeakReference<Activity> activityRef;
    private IFullScreenVideoAd ad;
    private IFullScreenVideoAdListener listener;
    private String posId;
    /**
     * True from startLoad until the first load result arrives; while it is set, further load calls
     * are refused with an error.
     */
    private boolean loading;
    /**
     * Raised by a load result or by isReady, and cleared when a load starts and after each show.
     */
    private boolean ready;

    private IFullScreenVideoAdListener innerListener = new IFullScreenVideoAdListener() {
        @Override
        public void onAdClick(AdPlatform adPlatform, String sourcePosId) {
            Log.d(TAG, "[on fullscreen video ad click] adPlatform=" + adPlatform + ",sourcePosId=" + sourcePosId);
            if (listener != null) {
                listener.onAdClick(adPlatform, sourcePosId);
            }
        }

        @Override
        public void onAdClose(AdPlatform adPlatform, String sourcePosId) {
            Log.d(TAG, "[on fullscreen video ad close] adPlatform=" + adPlatform + ",sourcePosId=" + sourcePosId);
            if (listener != null) {
                listener.onAdClose(adPlatform, sourcePosId);
            }
        }

        @Override
        public void onAdError(int code, String msg) {
            Log.w(TAG, "[on fullscreen video ad error] code=" + code + ",msg=" + msg);
            // Only an error that arrives during a load is forwarded, under code 1902 with the
            // inner code and message folded into the text; errors at other times are only logged.
            if (loading) {
                resetLoading();
                if (listener != null) {
                    listener.onAdError(1902, "[code=" + code + ",msg=" + msg + "]");
                }
            }
        }

        @Override
        public void onAdLoaded() {
            Log.d(TAG, "[on fullscreen video ad loaded] ");
            // A load result that arrives outside a load is ignored and does not raise ready.
            if (loading) {
                resetLoading();
                ready = true;
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        }

        @Override
        public void onAdShow(AdPlatform adPlatform, String sourcePosId) {
            Log.d(TAG, "[on fullscreen video ad show] adPlatform=" + adPlatform + ",sourcePosId=" + sourcePosId);
            if (listener != null) {
                listener.onAdShow(adPlatform, sourcePosId);
            }
        }

        @Override
        public void onVideoPlayFinish(AdPlatform adPlatform, String sourcePosId) {
            Log.d(TAG, "[on fullscreen video ad onVideoPlayFinish] adPlatform=" + adPlatform + ",sourcePosId=" + sourcePosId);
            if (listener != null) {
                listener.onVideoPlayFinish(adPlatform, sourcePosId);
            }
        }

        @Override
        public void onVideoPlayStart(AdPlatform adPlatform, String sourcePosId) {
            Log.d(TAG, "[on fullscreen video ad onVideoPlayStart] adPlatform=" + adPlatform + ",sourcePosId=" + sourcePosId);
            if (listener != null) {
                listener.onVideoPlayStart(adPlatform, sourcePosId);
            }
        }

    };

    public FullScreenVideoAdWrapper(Activity activity, String posId) {
        this.activityRef = new WeakReference<>(activity);
        this.posId = posId;
        // The wrapped ad does not receive posId; it always gets the fixed test id.
        ad = new TestFullScreenVideoAd(activity, "fullscreen_video_test", "test");
    }

    private void resetLoading() {
        loading = false;
    }


    private void loadAd() {
        if (ad != null) {
            // innerListener must be attached before load because the test ad calls onAdLoaded from
            // inside load.
            ad.setAdListener(innerListener);
            ad.load();
        }
    }

    private void startLoad() {
        // The flags are set before loadAd because the result can come back synchronously: with the
        // test ad, load calls onAdLoaded while loading is true, which resets loading and sets
        // ready before startLoad returns.
        loading = true;
        ready = false;
        loadAd();
    }

    @Override
    public void destroy() {
        // The caller's listener is cleared first so nothing is forwarded while the wrapped ad is
        // torn down; with ad null afterwards, isReady returns false and show reports not ready.
        listener = null;
        if (ad != null) {
            ad.setAdListener(null);
            ad.destroy();
            ad = null;
        }
        if (activityRef != null) {
            activityRef.clear();
        }
    }

    @Override
    public boolean isReady() {
        // This only raises ready and never lowers it, so a false from the ad leaves any earlier
        // ready value in place.
        if (ad != null) {
            if (ad.isReady()) {
                ready = true;
                return true;
            }
        }
        return false;
    }

    @Override
    public void load() {
        if (!loading) {
            startLoad();
        } else {
            if (listener != null) {
                listener.onAdError(1902, "FullScreenVideo ad is loading.");
            }
        }
    }

    @Override
    public void setAdListener(IFullScreenVideoAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        Log.d(TAG, "[Call show fullscreen video ad] " + posId);
        // Called for its side effect on ready; the test ad always reports ready, so show goes
        // ahead even without a prior load.
        isReady();
        if (ready) {
            if (ad != null) {
                // Attached again so that callbacks during playback are routed through
                // innerListener.
                ad.setAdListener(innerListener);
                ad.show();
                ready = false;
            }
        } else {
            if (listener != null) {
                listener.onAdError(1902, "The fullscreen video ad is not ready,please load ad first.");
            }
        }
    }

}
