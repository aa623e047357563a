// Stand-in for the vivo ad SDK (com.vivo.mobilead.video.VivoVideoAd): loadAd answers loaded;
// showAd plays the whole video: start, completion, then close after completion. All callbacks come on
// the main thread. A test switch makes showAd close the video early instead, without completion.
package com.vivo.mobilead.video;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.vivo.ad.video.VideoAdListener;

public class VivoVideoAd {

    private static final String TAG = "VivoVideoAd";

    private static volatile boolean closeEarlyForTest;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final VideoAdParams params;
    private final VideoAdListener listener;

    public VivoVideoAd(Activity activity, VideoAdParams params, VideoAdListener listener) {
        this.params = params;
        this.listener = listener;
    }

    /**
     * Test switch: when set, showAd reports start and then an early close (onVideoClose), as when
     * the user closes the video before it completes.
     */
    public static void setCloseEarlyForTest(boolean closeEarly) {
        closeEarlyForTest = closeEarly;
    }

    public void loadAd() {
        Log.d(TAG, "[vivo ad stand-in video load] " + params.getPosId());
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoad();
            }
        });
    }

    public void showAd(Activity activity) {
        Log.d(TAG, "[vivo ad stand-in video show] " + params.getPosId());
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onVideoStart();
            }
        });
        if (closeEarlyForTest) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onVideoClose(1);
                }
            });
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onVideoCompletion();
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onVideoCloseAfterComplete();
            }
        });
    }
}
