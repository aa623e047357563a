/*
 * Wraps one INativeAd behind IZeusNativeAd, adding a loading/ready state machine, a fixed outer
 * error code and a view container to show into. Either constructor fixes the container and then
 * calls init, which keeps the activity weakly and builds the inner ad. load marks the wrapper as
 * loading and registers nativeAdListener. That listener ends loading, sets ready and forwards to
 * the caller's listener. show requires ready, refreshed through isReady, draws into the container
 * and then clears ready, so each successful load backs one show. destroy hides, drops both
 * listeners, destroys the inner ad and detaches the container.
 */
package com.zeus.ads.api.defaults;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zeus.ads.api.nativead.INativeAd;
import com.zeus.ads.api.nativead.INativeAdListener;
import com.zeus.ads.api.nativead.IZeusNativeAd;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.utils.DimensUtils;

import java.lang.ref.WeakReference;

public class NativeAdWrapper implements IZeusNativeAd {
    private static final String TAG = "com.zeus.ads.api.a.i";

    private INativeAdListener adListener;
    private INativeAd nativeAd;

    private boolean ready;
    private boolean loading;

    private WeakReference<Activity> activityRef;
    private ViewGroup container;
    private boolean ownContainer;// made here, so detachFromActivity takes it out of the layout

    private String posId;

    /**
     * Every inner event reaches the caller's listener through here, but load results count only
     * while a load is in flight.
     */
    private INativeAdListener nativeAdListener = new INativeAdListener() {

        @Override
        public void onAdClick(AdPlatform adPlatform, String sourcePosId) {
            Log.d(TAG, "[on native ad click] adPlatform=" + adPlatform + ",sourcePosId=" + sourcePosId);
            if (adListener != null) {
                adListener.onAdClick(adPlatform, sourcePosId);
            }
        }

        @Override
        public void onAdClose(AdPlatform adPlatform, String sourcePosId) {
            Log.d(TAG, "[on native ad close] adPlatform=" + adPlatform + ",sourcePosId=" + sourcePosId);
            if (adListener != null) {
                adListener.onAdClose(adPlatform, sourcePosId);
            }
        }

        @Override
        public void onAdError(int code, String msg) {
            Log.w(TAG, "[on native ad error] code=" + code + ",msg=" + msg);
            // Errors outside a load, such as during show, are only logged. Inner codes are folded
            // into 1502 with the original kept in the message, e.g. code=3, msg=timeout becomes
            // "[code=3,msg=timeout]".
            if (loading) {
                clearLoading();
                if (adListener != null) {
                    adListener.onAdError(1502, "[code=" + code + ",msg=" + msg + "]");
                }
            }
        }

        @Override
        public void onAdLoaded() {
            Log.d(TAG, "[on native ad loaded] ");
            // A late or repeated loaded callback with no load pending is ignored and does not
            // raise ready.
            if (loading) {
                clearLoading();
                ready = true;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        }

        @Override
        public void onAdShow(AdPlatform adPlatform, String sourcePosId) {
            Log.d(TAG, "[on native ad show] adPlatform=" + adPlatform + ",sourcePosId=" + sourcePosId);
            if (adListener != null) {
                adListener.onAdShow(adPlatform, sourcePosId);
            }
        }
    };


    /**
     * Builds an owned, initially hidden FrameLayout in the content root and places it with
     * margins. The right and bottom margins take the rest of the window: with a window 1080 wide,
     * x=40 and width=1000, the right margin is 40. It goes negative when x + width exceeds the
     * window.
     */
    public NativeAdWrapper(Activity activity, String posId, int x, int y, int width, int height) {
        FrameLayout appRootLayout = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        FrameLayout childView = new FrameLayout(activity);
        childView.setVisibility(View.GONE);

        appRootLayout.removeView(childView);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        int windowWidth = DimensUtils.getWindowWidth(activity);
        int windowHeight = DimensUtils.getWindowHeight(activity);
        int left = x;
        int right = windowWidth - x - width;
        int top = y;
        int bottom = windowHeight - y - height;

        layoutParams.setMargins(left, top, right, bottom);

        appRootLayout.addView(childView, layoutParams);

        container = childView;
        ownContainer = true;
        init(activity, posId);
    }

    /**
     * With a caller-supplied container ownContainer stays false, so detachFromActivity only
     * empties it and leaves it in its parent layout.
     */
    public NativeAdWrapper(Activity activity, String posId, ViewGroup container) {
        this.container = container;
        init(activity, posId);
    }

    /**
     * The weak reference keeps the wrapper from holding the activity alive. posId is used only in
     * show's log line.
     */
    private void init(Activity activity, String posId) {
        activityRef = new WeakReference<>(activity);
        this.posId = posId;

        // create native ad
        nativeAd = new TestNativeAd(activity, "native_test", "test");
    }


    private void clearLoading() {
        this.loading = false;
    }

    private void loadAd() {
        if (nativeAd != null) {
            nativeAd.setAdListener(nativeAdListener);
            nativeAd.load();
        }
    }

    /**
     * ready is cleared before loading starts, so a show issued mid-load fails unless the inner ad
     * itself reports ready.
     */
    private void startLoad() {
        loading = true;
        ready = false;

        loadAd();
    }

    /**
     * 从Activity中移除广告原生View
     */
    public void detachFromActivity(Activity activity) {
        // Does nothing when either argument is null. Nulling container makes a second call a
        // no-op, and any later show passes a null container to the inner ad.
        if (activity != null && container != null) {
            FrameLayout appRootLayout = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            if (ownContainer) {
                appRootLayout.removeView(container);
            }
            container.removeAllViews();
            container = null;
        }
    }

    @Override
    public void destroy() {
        // The caller's listener is dropped before the inner ad is torn down, so callbacks fired
        // during teardown reach no one.
        hide();

        adListener = null;

        if (nativeAd != null) {
            nativeAd.hide();
            nativeAd.setAdListener(null);
            nativeAd.destroy();
            nativeAd = null;
        }

        // If the activity was already collected, get() returns null and the detach step is
        // skipped.
        if (activityRef != null) {
            detachFromActivity(activityRef.get());
            activityRef.clear();
        }
    }

    @Override
    public void hide() {
        if (nativeAd != null) {
            nativeAd.hide();
        }

        // Empties and hides the container; nothing in this class sets it visible again.
        if (container != null) {
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isReady() {
        if (nativeAd != null && nativeAd.isReady()) {
            ready = true;
            return true;
        }
        return false;
    }

    @Override
    public void load() {
        // A second load while one is pending is rejected with 1502, and the pending load carries
        // on.
        if (this.loading) {
            if (adListener != null) {
                adListener.onAdError(1502, "Native ad is loading.");
            }
            return;
        }

        startLoad();
    }

    @Override
    public void setAdListener(INativeAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void show() {
        Log.d(TAG, "[Call show native ad] " + posId);

        // Called for its side effect: an inner ad that reports ready makes show succeed even
        // without a loaded callback.
        isReady();
        if (!ready) {
            if (adListener != null) {
                adListener.onAdError(1502, "The native ad is not ready,please load ad first.");
            }
            return;
        }

        if (nativeAd != null) {
            // The listener is re-attached so show-time events route through this wrapper. Clearing
            // ready afterwards means the next show needs a new load or a ready inner ad.
            nativeAd.setAdListener(nativeAdListener);
            nativeAd.show(activityRef.get(), container);
            ready = false;
        }
    }
}
