/*
 * Wraps one IBannerAd, here a DefaultBannerAd on the TEST platform, and gives it a container view
 * that this class creates and attaches to the activity. load sets a loading flag and starts the
 * inner ad. The inner ad's loaded and error callbacks reach the caller's listener only while that
 * flag is set, while click, close and show callbacks are always passed on. createContainer reuses
 * at most one cached FrameLayout and one cached RelativeLayout and tracks the current and previous
 * container, which releaseActivity later detaches. destroy hides the banner, drops the listeners,
 * destroys the inner ad and then releases the activity.
 */
package com.zeus.ads.api.defaults;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zeus.ads.api.banner.BannerGravity;
import com.zeus.ads.api.banner.IBannerAd;
import com.zeus.ads.api.banner.IBannerAdListener;
import com.zeus.ads.api.banner.IZeusBannerAd;
import com.zeus.ads.api.plugin.AdPlatform;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class BannerAdWrapper implements IZeusBannerAd {

    private static final String LOG_TAG = "com.zeus.ads.api.a.c";
    private AdPlatform platform;
    private IBannerAd bannerAd;
    /**
     * Weak so the wrapper does not keep a finished activity alive; destroy clears it after
     * releasing its views.
     */
    private WeakReference<Activity> activityRef;
    private IBannerAdListener listener;
    /**
     * The container that createContainer last replaced and hid, kept so releaseActivity can still
     * empty it.
     */
    private ViewGroup staleContainer;
    private ViewGroup container;

    /**
     * Cache keyed by "FrameLayout" or "RelativeLayout", so repeated createContainer calls reuse
     * one view of each kind instead of adding new ones.
     */
    private Map<String, ViewGroup> containers;

    /**
     * Set by beginLoad and cleared by the first loaded or error callback; while set, load refuses
     * to start again.
     */
    private boolean loading;
    private boolean loaded;

    private IBannerAdListener innerListener = new IBannerAdListener() {
        @Override
        public void onAdClick(AdPlatform adPlatform, String posId) {
            Log.d(LOG_TAG, "[on banner ad click] adPlatform=" + adPlatform + ",sourcePosId=" + posId);
            if (listener != null) {
                listener.onAdClick(adPlatform, posId);
            }
        }

        @Override
        public void onAdClose(AdPlatform adPlatform, String posId) {
            Log.d(LOG_TAG, "[on banner ad close] adPlatform=" + adPlatform + ",sourcePosId=" + posId);
            if (listener != null) {
                listener.onAdClose(adPlatform, posId);
            }
        }

        @Override
        public void onAdError(int code, String msg) {
            Log.w(LOG_TAG, "[on banner ad error] code=" + code + ",msg=" + msg);
            // Only the first error of an active load is reported, as code 1302 with the inner
            // values embedded, e.g. inner code 3 with msg "no fill" becomes 1302, "[code=3,msg=no
            // fill]".
            if (loading) {
                clearLoading();
                if (listener != null) {
                    listener.onAdError(1302,
                            "[code=" + code + ",msg=" + msg + "]");
                }
            }
        }

        @Override
        public void onAdLoaded() {
            Log.d(LOG_TAG, "[on banner ad loaded] ");
            // A loaded callback that arrives when no load is active is dropped, so the caller
            // never sees a second success for one load.
            if (loading) {
                clearLoading();
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        }

        @Override
        public void onAdShow(AdPlatform adPlatform, String posId) {
            Log.d(LOG_TAG, "[on banner ad show] adPlatform=" + adPlatform + ",sourcePosId=" + posId);
            if (listener != null) {
                listener.onAdShow(adPlatform, posId);
            }
        }
    };

    public BannerAdWrapper(Activity activity, String posId, BannerGravity gravity) {
        activityRef = new WeakReference<>(activity);
        this.containers = new HashMap<>(2);

        // Fixed to TEST, so createContainer always takes the FrameLayout branch here.
        platform = AdPlatform.TEST;

        // BannerGravity.BOTTOM maps to Gravity.BOTTOM and any other value maps to Gravity.TOP.
        ViewGroup container = createContainer(platform, (gravity == BannerGravity.BOTTOM ? Gravity.BOTTOM : Gravity.TOP));
        bannerAd = new DefaultBannerAd(activity, "banner_test", container, "test");
    }

    private ViewGroup createContainer(AdPlatform platform, int gravity) {
        ViewGroup container = null;
        if (activityRef != null) {
            Activity activity = activityRef.get();
            if (activity != null) {
                FrameLayout frameLayout = activity.getWindow().getDecorView().findViewById(android.R.id.content);
                ViewGroup cachedLayout;
                // UC_AD and GDT_AD get a RelativeLayout added as its own window through
                // WindowManager instead of into the content view.
                if (platform == AdPlatform.UC_AD || platform == AdPlatform.GDT_AD) {
                    cachedLayout = containers.get("RelativeLayout");
                    if (cachedLayout == null) {
                        cachedLayout = new RelativeLayout(activity);
                        containers.put("RelativeLayout", cachedLayout);
                    }
                    int layoutGravity = gravity == Gravity.TOP ? Gravity.TOP | Gravity.CENTER_HORIZONTAL : Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    lp.gravity = layoutGravity;
                    // FLAG_NOT_FOCUSABLE keeps the overlay window from taking key focus from the
                    // activity, and wrap-content keeps it at the banner's size.
                    lp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

                    WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                    if (windowManager != null) {
                        try {
                            // A view already attached to the window manager must be removed before
                            // addView, which would otherwise throw; on any failure container stays
                            // null.
                            if (cachedLayout.getParent() != null) {
                                windowManager.removeView(cachedLayout);
                            }
                            windowManager.addView(cachedLayout, lp);
                            container = cachedLayout;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    cachedLayout = containers.get("FrameLayout");
                    if (cachedLayout == null) {
                        cachedLayout = new FrameLayout(activity);
                        containers.put("FrameLayout", cachedLayout);
                    }
                    int layoutGravity = gravity == Gravity.TOP ? Gravity.TOP | Gravity.CENTER_HORIZONTAL : Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    // The view is removed first because addView throws for a view that already has
                    // a parent; removeView does nothing for a view that is not a child.
                    frameLayout.removeView(cachedLayout);
                    frameLayout.addView(cachedLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, layoutGravity));
                    container = cachedLayout;
                }
                staleContainer = null;
                // If the new container differs from the current one, or could not be made, the old
                // one is hidden and remembered as staleContainer; clearing staleContainer first
                // means only one previous container is ever kept.
                if (this.container != null && (container == null || !this.container.equals(container))) {
                    this.container.setVisibility(View.GONE);
                    staleContainer = this.container;
                }
                this.container = container;
                if (this.container != null) {
                    this.container.setVisibility(View.VISIBLE);
                }
            }
        }
        return container;
    }

    private void loadBannerAd() {
        if (bannerAd != null) {
            bannerAd.setAdListener(innerListener);
            bannerAd.load();
        }
    }

    private void clearLoading() {
        loading = false;
    }

    private void beginLoad() {
        // loading must be set before loadBannerAd, because DefaultBannerAd.load fires onAdLoaded
        // synchronously inside load and the inner listener ignores it unless loading is true.
        loading = true;
        loadBannerAd();
    }

    /**
     * 释放Activity
     */
    public void releaseActivity(Activity activity) {
        // A null activity does nothing. Otherwise each cached container is taken out of the cache,
        // emptied and detached if attached, and whichever of container or staleContainer it was is
        // cleared.
        if (activity != null) {
            // FrameLayout 释放处理
            FrameLayout frameLayout = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            ViewGroup container = containers.remove("FrameLayout");
            if (container != null && container.getParent() != null) {
                container.removeAllViews();
                frameLayout.removeView(container);
                if (container.equals(staleContainer)) {
                    staleContainer = null;
                } else if (container.equals(this.container)) {
                    this.container = null;
                }
            }
            // RelativeLayout 释放处理
            ViewGroup relativeLayout = containers.remove("RelativeLayout");
            if (relativeLayout != null && relativeLayout.getParent() != null) {
                relativeLayout.removeAllViews();
                // 如果是Relative则需要从WM再移除
                WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                if (windowManager != null) {
                    try {
                        windowManager.removeView(relativeLayout);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (relativeLayout.equals(staleContainer)) {
                    staleContainer = null;
                } else if (relativeLayout.equals(this.container)) {
                    this.container = null;
                }
            }
            // 对上次或当前的remove
            if (this.container != null && this.container.getContext() != null) {
                if (this.container.getContext().hashCode() == activity.hashCode()) {
                    this.container.removeAllViews();
                    this.container = null;
                }
            }
            if (staleContainer != null && staleContainer.getContext() != null) {
                if (staleContainer.getContext().hashCode() == activity.hashCode()) {
                    staleContainer.removeAllViews();
                    staleContainer = null;
                }
            }
        }
    }

    @Override
    public void destroy() {
        // hide empties the container while bannerAd still exists. The listener is cleared before
        // bannerAd.hide, so the inner close callback is not forwarded.
        hide();
        listener = null;
        if (bannerAd != null) {
            bannerAd.hide();
            bannerAd.setAdListener(null);
            bannerAd.destroy();
            bannerAd = null;
        }
        if (activityRef != null) {
            // get() returns null once the activity has been collected, and releaseActivity then
            // does nothing.
            releaseActivity(activityRef.get());
            activityRef.clear();
        }
    }

    @Override
    public void hide() {
        if (bannerAd != null) {
            bannerAd.hide();
        }
        // The container is emptied and hidden even when bannerAd is null.
        if (container != null) {
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }
    }

    @Override
    public void load() {
        // A load while one is running reports 1302 and does not restart the inner ad.
        if (loading) {
            if (listener != null) {
                listener.onAdError(1302, "Banner ad is loading.");
            }
        } else {
            beginLoad();
        }
    }

    @Override
    public void setAdListener(IBannerAdListener listener) {
        this.listener = listener;
    }

}
