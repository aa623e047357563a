/*
 * Puts an ordered list of third-party native ads, built from the ad-position config, behind one ad
 * object that draws into a single container view. Each constructor first fixes that container:
 * either a new FrameLayout placed over the activity content at given pixel bounds, or a ViewGroup
 * the caller supplies. setupAds then makes one plugin ad per supported entry at the container's
 * size. load queues the plugins, and innerListener steps to the next one on each error, sharing
 * the loading flags and the inherited timeout with resetLoadState. show draws the first ready
 * plugin into the container, and hide and destroy empty it.
 */
package com.zeus.ads.nativead;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zeus.ads.ZeusAdsSDK;
import com.zeus.ads.api.nativead.INativeAd;
import com.zeus.ads.api.nativead.INativeAdListener;
import com.zeus.ads.api.nativead.IZeusNativeAd;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.IAdPlugin;
import com.zeus.ads.api.utils.DimensUtils;
import com.zeus.core.utils.NetworkUtils;
import com.zeus.ads.params.AdParamsManager;
import com.zeus.ads.params.AdPosIdInfo;
import com.zeus.ads.plugin.PluginManager;
import com.zeus.ads.plugin.TimeoutCallback;
import com.zeus.core.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ZeusNativeAdImpl extends TimeoutCallback implements IZeusNativeAd {
    private static final String TAG = ZeusNativeAdImpl.class.getName();
    private INativeAdListener adListener;
    /**
     * The view that show hands to the plugin. hide and releaseContainer remove its children, and
     * releaseContainer also sets the field to null.
     */
    private ViewGroup adContainer;
    private boolean ownContainer;// made here, so releaseContainer takes it out of the layout
    private WeakReference<Activity> activityRef;
    private String adPosId;
    /**
     * Plugins still to try in the current load, in config order.
     */
    private ConcurrentLinkedQueue<NativeAdInfo> pendingQueue;
    /**
     * Plugin ads in config order, which is both the fallback order and the order isReady checks.
     */
    private List<NativeAdInfo> adInfos;
    /**
     * The plugin ad that innerListener is attached to. loadNextPlugin and isReady replace it.
     */
    private INativeAd nativeAd;

    private boolean loading;
    private boolean loaded;
    /**
     * Cleared by loadNextPlugin when it takes the last queued plugin, so that plugin's error ends
     * the load.
     */
    private boolean fallbackPending;

    public ZeusNativeAdImpl(Activity activity, String adPosId, int x, int y, int width, int height) {
        LogUtils.d(TAG, "[Create ZeusNativeAd] " + adPosId);
        // The content frame is a FrameLayout. The ad view is added as its last child, so it draws
        // above the existing content.
        FrameLayout contentFrameLayout = activity.getWindow().getDecorView().findViewById(android.R.id.content);

        final FrameLayout adNativeView = new FrameLayout(activity);
        // The view starts out GONE, which is the same state hide leaves it in.
        adNativeView.setVisibility(View.GONE);
        contentFrameLayout.removeView(adNativeView);

        // The right and bottom margins fill the rest of the window. For a 1080x1920 window with
        // x=40, y=100, width=1000 and height=300, the margins are 40, 100, 1080-40-1000=40 and
        // 1920-100-300=1520.
        FrameLayout.MarginLayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        layoutParams.setMargins(x, y,
                DimensUtils.getWindowWidth(activity) - x - width,
                DimensUtils.getWindowHeight(activity) - y - height);

        contentFrameLayout.addView(adNativeView, layoutParams);
        adContainer = adNativeView;
        // Set so that releaseContainer later removes this view from the content frame.
        ownContainer = true;
        setupAds(activity, adPosId, width, height);
    }

    public ZeusNativeAdImpl(Activity activity, String adPosId, ViewGroup container) {
        // The caller's container is used as is and ownContainer stays false. Its measured size is
        // 0 until the view has been measured, and that size is what each plugin receives.
        adContainer = container;
        setupAds(activity, adPosId, container.getMeasuredWidth(),
                container.getMeasuredHeight());
    }

    /**
     * Shared by both constructors. Only entries of type NATIVE whose plugin returns a non-null ad
     * are kept, in config order, and a null or empty config leaves the list empty.
     */
    private void setupAds(Activity context, String adPosId, int adWidth, int adHeight) {
        activityRef = new WeakReference<Activity>(context);
        this.adPosId = adPosId;
        adInfos = new ArrayList<>();
        pendingQueue = new ConcurrentLinkedQueue<>();
        List<AdPosIdInfo> posIdInfos = AdParamsManager.getAdPosIds(adPosId, AdType.NATIVE);
        LogUtils.d(TAG, "[Get third NativeAd config] " + posIdInfos);
        if (posIdInfos != null && posIdInfos.size() > 0) {
            Map<AdPlatform, IAdPlugin> plugins = PluginManager.getPlugins();
            if (plugins != null) {
                for (AdPosIdInfo posIdInfo : posIdInfos) {
                    AdPlatform adPlatform = posIdInfo.getAdPlatform();
                    AdType adType = posIdInfo.getAdType();
                    String thirdAdPosId = posIdInfo.getAdPosId();
                    String scene = posIdInfo.getScene();
                    IAdPlugin adPlugin = plugins.get(adPlatform);
                    LogUtils.d(TAG, "[Start create third NativeAd] adPlatform=" + adPlatform + ",adType=" + adType);
                    if (adPlugin != null) {
                        if (adPlugin.isSupport(adType)) {
                            LogUtils.d(TAG, "[Start create third NativeAd object] adPlatform=" + adPlatform + ",adType=" + adType);
                            INativeAd nativeAd = null;
                            // Any type other than NATIVE leaves nativeAd null, so the entry is
                            // dropped without a log even when the plugin supports it.
                            if (adType == AdType.NATIVE) {
                                nativeAd = adPlugin.createNativeAd(context, thirdAdPosId, adWidth, adHeight, scene);
                            }
                            if (nativeAd != null) {
                                NativeAdInfo adInfo = new NativeAdInfo();
                                adInfo.setAdPlatform(adPlatform);
                                adInfo.setAdPosId(thirdAdPosId);
                                adInfo.setNativeAd(nativeAd);
                                adInfos.add(adInfo);
                                LogUtils.d(TAG, "[Create third NativeAd object success] " +
                                        "adPlatform=" + adPlatform + ",adType=" + adType);
                            }
                        } else {
                            LogUtils.w(TAG, "[Create third NativeAd failed] " +
                                    "The ad plugin is not support AdType:" + adType);
                        }
                    } else {
                        LogUtils.w(TAG, "[Create third NativeAd failed] " +
                                "Not found NativeAd plugin:" + adPlatform);
                    }
                }
            }
        }
        if (adInfos.size() == 0) {
            LogUtils.e(TAG, "[NativeAd error] NativeAd plugin list is null.");
        }
    }

    /**
     * Ends any load. cancel() stops the timer begun by start() in startLoad, so onTimeout cannot
     * report a load that has already finished.
     */
    private void resetLoadState() {
        fallbackPending = false;
        loading = false;
        pendingQueue.clear();
        cancel();
    }

    // Loads the next queued plugin ad; reports no ad when the queue is exhausted.
    private void loadNextPlugin() {
        // The entry is polled before the remaining size is checked. With a single configured
        // plugin, the first call empties the queue and clears fallbackPending, so that plugin's
        // error is reported at once as 1502.
        NativeAdInfo nextAdInfo = pendingQueue.poll();
        if (pendingQueue.size() <= 0) {
            fallbackPending = false;
        }
        if (nextAdInfo != null) {
            // The old plugin is detached so that its callbacks no longer reach innerListener.
            if (nativeAd != null) {
                nativeAd.setAdListener(null);
            }
            nativeAd = nextAdInfo.getNativeAd();
            if (nativeAd != null) {
                nativeAd.setAdListener(innerListener);
                nativeAd.load();
            }
        } else {
            if (adListener != null) {
                adListener.onAdError(1502, "All NativeAd plugin is no ad.");
            }
        }
    }

    /**
     * The flags are set before the first plugin load, because innerListener ignores error and
     * loaded callbacks while loading is false.
     */
    private void startLoad() {
        LogUtils.d(TAG, "[Start load NativeAd] ");
        fallbackPending = true;
        loading = true;
        loaded = false;
        start();
        loadNextPlugin();
    }

    @Override
    public void onTimeout() {
        // State is cleared before the caller hears of the timeout, so late plugin callbacks are
        // dropped and load can be called again.
        resetLoadState();
        LogUtils.e(TAG, "[Load NativeAd error] NativeAd load time out.");
        if (adListener != null) {
            adListener.onAdError(1502, "NativeAd load time out.");
        }
    }

    /**
     * Removes the container from the content view only if it was made here. A caller-supplied
     * container stays attached but is emptied, and it is unusable afterwards.
     */
    public void releaseContainer(Activity activity){
        // A null activity or a container that was already released makes this call do nothing, so
        // a second call is harmless.
        if (activity != null && adContainer != null) {
            FrameLayout contentFrameLayout = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            if (ownContainer) {
                contentFrameLayout.removeView(adContainer);
            }
            adContainer.removeAllViews();
            adContainer = null;
        }
    }
    @Override
    public void destroy() {
        // hide runs first, so the current plugin and the container are emptied before each ad is
        // destroyed.
        hide();
        adListener = null;
        if (nativeAd != null) {
            nativeAd.hide();
            nativeAd.setAdListener(null);
            nativeAd = null;
        }
        if (adInfos != null) {
            // Every plugin ad from setupAds is detached, hidden and destroyed, not only the
            // current one.
            for (NativeAdInfo adInfo : adInfos) {
                INativeAd nativeAd = adInfo.getNativeAd();
                if (nativeAd != null) {
                    nativeAd.setAdListener(null);
                    nativeAd.hide();
                    nativeAd.destroy();
                }
            }
        }
        if (activityRef != null) {
            // If the activity has been collected, get() returns null and releaseContainer leaves
            // the container alone.
            releaseContainer(activityRef.get());
            activityRef.clear();
        }
        if (adInfos != null) {
            adInfos.clear();
        }
        if (pendingQueue != null) {
            pendingQueue.clear();
        }
    }

    @Override
    public void hide() {
        // Only the shown ad and the container's children are affected; the load state and the ad
        // list are left as they were.
        if (nativeAd != null) {
            nativeAd.hide();
        }
        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isReady() {
        // Checks in config order and makes the first ready plugin current, so calling it changes
        // what show draws. With no plugins it returns false.
        boolean isReady = false;
        for (NativeAdInfo adInfo : adInfos) {
            INativeAd nativeAd = adInfo.getNativeAd();
            if (nativeAd != null) {
                if (nativeAd.isReady()) {
                    loaded = true;
                    isReady = true;
                    this.nativeAd = nativeAd;
                    break;
                }
            }
        }
        return isReady;
    }

    @Override
    public void load() {
        // The loading check runs on the main thread, so a second load call made while one is in
        // progress gets a 1502 error instead of a restart.
        ZeusAdsSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (loading) {
                    LogUtils.e(TAG, "[Load NativeAd error] NativeAd is loading.");
                    if (adListener != null) {
                        adListener.onAdError(1502, "NativeAd is loading.");
                    }
                } else {
                    if (adInfos != null && adInfos.size() > 0) {
                        // Every load refills the queue from the full list, so retries start from
                        // the first plugin again.
                        pendingQueue.clear();
                        for (NativeAdInfo adInfo : adInfos) {
                            pendingQueue.add(adInfo);
                        }
                        if (pendingQueue.size() > 0) {
                            startLoad();
                        } else {
                            LogUtils.e(TAG, "[Load NativeAd error] NativeAd plugin queue is null.");
                            if (adListener != null) {
                                adListener.onAdError(1502, "NativeAd plugin queue is null.");
                            }
                        }
                    } else {
                        LogUtils.e(TAG, "[Load NativeAd error] NativeAd plugin list is null.");
                        if (adListener != null) {
                            adListener.onAdError(1502, "NativeAd plugin list is null.");
                        }
                    }
                }
            }
        });
    }

    @Override
    public void setAdListener(INativeAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void show() {
        LogUtils.d(TAG, "[Call show NativeAd] " + adPosId);
        Activity activity = activityRef.get();
        if (NetworkUtils.isNetworkAvailable(activity)) {
            // isReady picks the ready plugin and sets loaded; a loaded flag left from an ad that is
            // no longer ready does not count.
            if (isReady()) {
                if (nativeAd != null) {
                    // The listener is reattached because isReady may have picked a plugin that
                    // loadNextPlugin detached earlier.
                    nativeAd.setAdListener(innerListener);
                    // The plugin is given the activity, read again from the weak reference, and
                    // the container to draw into.
                    nativeAd.show(activityRef.get(), adContainer);
                    loaded = false;
                }
            } else {
                if (adListener != null) {
                    adListener.onAdError(1502, "The NativeAd is not ready,please load ad first.");
                }
            }
        } else {
            if (adListener != null) {
                adListener.onAdError(2004, "The network is unavailable.");
            }
            LogUtils.e(TAG, "[NativeAd error] The network is unavailable.");
        }
    }
    /**
     * Shared by whichever plugin is current. Click, close and show events are always passed on,
     * but error and loaded events only act while a load is running.
     */
    private INativeAdListener innerListener = new INativeAdListener() {
        @Override
        public void onAdClick(AdPlatform adPlatform, String adPosId) {
            LogUtils.d(TAG, "[on NativeAd click] adPlatform=" + adPlatform + ",sourcePosId=" + adPosId);
            if (adListener != null) {
                adListener.onAdClick(adPlatform, adPosId);
            }
        }

        @Override
        public void onAdClose(AdPlatform adPlatform, String adPosId) {
            LogUtils.d(TAG, "[on NativeAd close] adPlatform=" + adPlatform + ",sourcePosId=" + adPosId);
            if (adListener != null) {
                adListener.onAdClose(adPlatform, adPosId);
            }
        }

        @Override
        public void onAdError(int errorCode, String errorMsg) {
            LogUtils.w(TAG, "[on NativeAd error] code=" + errorCode + ",msg=" + errorMsg);
            // Errors outside a load are only logged.
            if (loading) {
                if (fallbackPending) {
                    loadNextPlugin();
                } else {
                    resetLoadState();
                    if (adListener != null) {
                        // The final plugin's code and message are wrapped into the message of a
                        // single 1502 error.
                        adListener.onAdError(1502, "[code=" + errorCode + ",msg=" + errorMsg + "]");
                    }
                }
            }
        }

        @Override
        public void onAdLoaded() {
            LogUtils.d(TAG, "[on NativeAd loaded] ");
            // A loaded event that arrives after a timeout or final failure is ignored, because
            // loading is already false.
            if (loading) {
                resetLoadState();
                loaded = true;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        }

        @Override
        public void onAdShow(AdPlatform adPlatform, String adPosId) {
            LogUtils.d(TAG, "[on NativeAd show] adPlatform=" + adPlatform + ",sourcePosId=" + adPosId);
            if (adListener != null) {
                adListener.onAdShow(adPlatform, adPosId);
            }
        }
    };
}
