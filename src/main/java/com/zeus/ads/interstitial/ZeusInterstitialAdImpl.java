/*
 * Puts an ordered list of third-party interstitial ads, built from the ad-position config, behind
 * one ad object with a single caller listener. The constructor makes one plugin ad for each
 * supported config entry. load copies those ads into pendingQueue, and innerListener moves to the
 * next plugin on each error until none remain. The loading and fallbackPending flags, the queue
 * and the inherited timeout together form the load state, which resetLoadState clears on success,
 * final failure, timeout or destroy. show displays the first plugin ad that isReady finds ready,
 * in config order.
 */
package com.zeus.ads.interstitial;

import android.app.Activity;

import com.zeus.ads.ZeusAdsSDK;
import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.ads.api.interstitial.IInterstitialAdListener;
import com.zeus.ads.api.interstitial.IZeusInterstitialAd;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.IAdListener;
import com.zeus.ads.api.plugin.IAdPlugin;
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

public class ZeusInterstitialAdImpl extends TimeoutCallback implements IZeusInterstitialAd {
    private static final String TAG = ZeusInterstitialAdImpl.class.getName();
    private IAdListener adListener;
    private WeakReference<Activity> activityRef;
    private String adPosId;
    /**
     * Plugins still to try during the current load, in config order. resetLoadState empties it and
     * each load refills it.
     */
    private ConcurrentLinkedQueue<InterstitialAdInfo> pendingQueue;
    /**
     * Every plugin ad the constructor made, in config order. This order is both the fallback order
     * for load and the priority order for isReady.
     */
    private List<InterstitialAdInfo> adInfos;
    /**
     * The plugin ad that innerListener is attached to. loadNextPlugin replaces it while loading,
     * and isReady replaces it when it finds a ready ad.
     */
    private IInterstitialAd currentAd;

    /**
     * Set from startLoad until the load succeeds, fails for good or times out. While it is false,
     * innerListener ignores error and loaded callbacks.
     */
    private boolean loading;
    private boolean loaded;
    /**
     * True while at least one plugin is left to try after the current one. loadNextPlugin clears
     * it when it takes the last queued entry, so that entry's error ends the load.
     */
    private boolean fallbackPending;

    public ZeusInterstitialAdImpl(Activity context, String adPosId) {
        LogUtils.d(TAG, "[Create ZeusInterstitialAd] " + adPosId);
        activityRef = new WeakReference<Activity>(context);
        this.adPosId = adPosId;
        adInfos = new ArrayList<>();
        // Config entries for this position. A null or empty result leaves adInfos empty, and load
        // later reports that as a 1402 error.
        List<AdPosIdInfo> posIdInfos = AdParamsManager.getAdPosIds(adPosId, AdType.INTERSTITIAL);
        LogUtils.d(TAG, "[Get third InterstitialAd config] " + posIdInfos);
        if (posIdInfos != null && posIdInfos.size() > 0) {
            Map<AdPlatform, IAdPlugin> plugins = PluginManager.getPlugins();
            if (plugins != null) {
                for (AdPosIdInfo posIdInfo : posIdInfos) {
                    AdPlatform adPlatform = posIdInfo.getAdPlatform();
                    AdType adType = posIdInfo.getAdType();
                    String thirdAdPosId = posIdInfo.getAdPosId();
                    String scene = posIdInfo.getScene();
                    // An entry is logged and skipped if its platform has no registered plugin or
                    // if the plugin does not support its type.
                    IAdPlugin adPlugin = plugins.get(adPlatform);
                    LogUtils.d(TAG, "[Start create third InterstitialAd] adPlatform=" + adPlatform + ",adType=" + adType);
                    if (adPlugin != null) {
                        if (adPlugin.isSupport(adType)) {
                            LogUtils.d(TAG, "[Start create third InterstitialAd object] adPlatform=" + adPlatform + ",adType=" + adType);
                            // NATIVE_INTERSTITIAL and INTERSTITIAL go to different factory
                            // methods. Any other type is skipped without a log, and a null ad from
                            // either factory is dropped.
                            if (adType == AdType.NATIVE_INTERSTITIAL) {
                                IInterstitialAd interstitialAd = adPlugin.createNativeInterstitialAd(context, thirdAdPosId, scene);
                                if (interstitialAd != null) {
                                    InterstitialAdInfo adInfo = new InterstitialAdInfo();
                                    adInfo.setAdPlatform(adPlatform);
                                    adInfo.setAdPosId(thirdAdPosId);
                                    adInfo.setInterstitialAd(interstitialAd);
                                    adInfos.add(adInfo);
                                    LogUtils.d(TAG, "[Create third NativeInterstitialAd object success] " +
                                            "adPlatform=" + adPlatform + ",adType=" + adType);
                                }
                            } else if (adType == AdType.INTERSTITIAL) {
                                IInterstitialAd interstitialAd = adPlugin.createInterstitialAd(context, thirdAdPosId, scene);
                                if (interstitialAd != null) {
                                    InterstitialAdInfo adInfo = new InterstitialAdInfo();
                                    adInfo.setAdPlatform(adPlatform);
                                    adInfo.setAdPosId(thirdAdPosId);
                                    adInfo.setInterstitialAd(interstitialAd);
                                    adInfos.add(adInfo);
                                    LogUtils.d(TAG, "[Create third InterstitialAd object success] " +
                                            "adPlatform=" + adPlatform + ",adType=" + adType);
                                }
                            }
                        } else {
                            LogUtils.w(TAG, "[Create third InterstitialAd failed] " +
                                    "The ad plugin is not support AdType:" + adType);
                        }
                    } else {
                        LogUtils.w(TAG, "[Create third InterstitialAd failed] Not found InterstitialAd " +
                                "plugin:" + adPlatform);
                    }
                }
            }
        }
        if (adInfos.size() == 0) {
            LogUtils.e(TAG, "[InterstitialAd error] InterstitialAd plugin list is null.");
        }
        // Nothing reads the queue until load, so it is created after the plugin loop.
        pendingQueue = new ConcurrentLinkedQueue<>();
    }

    /**
     * Called on success, final failure, timeout and destroy. cancel() ends the timer that start()
     * began in startLoad.
     */
    private void resetLoadState() {
        fallbackPending = false;
        loading = false;
        pendingQueue.clear();
        cancel();
    }

    // Loads the next queued plugin ad; reports no ad when the queue is exhausted.
    private void loadNextPlugin() {
        // The entry is polled first and the remainder checked after. With adInfos [A, B], the
        // first call takes A and leaves B, so fallbackPending stays true. When A errors, the
        // second call takes B and empties the queue, so the flag drops and B's error ends the
        // load.
        InterstitialAdInfo nextAdInfo = pendingQueue.poll();
        if (pendingQueue.size() <= 0) {
            fallbackPending = false;
        }
        if (nextAdInfo != null) {
            // The previous plugin is detached so that its late callbacks cannot move this load's
            // state.
            if (currentAd != null) {
                currentAd.setAdListener(null);
            }
            currentAd = nextAdInfo.getInterstitialAd();
            if (currentAd != null) {
                currentAd.setAdListener(innerListener);
                currentAd.load();
            }
        } else {
            if (adListener != null) {
                adListener.onAdError(1402, "All InterstitialAd plugin is no ad.");
            }
        }
    }

    /**
     * The flags are set before loadNextPlugin. A plugin that called back from inside load() would
     * otherwise be ignored, because innerListener acts only while loading is true.
     */
    private void startLoad() {
        LogUtils.d(TAG, "[Start load InterstitialAd] ");
        fallbackPending = true;
        loading = true;
        loaded = false;
        start();
        loadNextPlugin();
    }

    @Override
    public void onTimeout() {
        // Load state is cleared before the caller is notified. As a result, a plugin that answers
        // late is ignored, and the caller may start a new load from inside the error callback.
        resetLoadState();
        LogUtils.e(TAG, "[Load InterstitialAd error] InterstitialAd load time out.");
        if (adListener != null) {
            adListener.onAdError(1402, "InterstitialAd load time out.");
        }
    }

    @Override
    public void destroy() {
        // The caller listener is dropped first so that no callback made during teardown reaches
        // the caller.
        adListener = null;
        if (currentAd != null) {
            currentAd.setAdListener(null);
            currentAd = null;
        }
        // Every plugin ad made by the constructor is detached and destroyed, not only currentAd.
        if (adInfos != null) {
            for (InterstitialAdInfo adInfo : adInfos) {
                IInterstitialAd interstitialAd = adInfo.getInterstitialAd();
                if (interstitialAd != null) {
                    interstitialAd.setAdListener(null);
                    interstitialAd.destroy();
                }
            }
        }
        if (activityRef != null) {
            activityRef.clear();
        }
        if (adInfos != null) {
            adInfos.clear();
        }
        if (pendingQueue != null) {
            // Also ends a load still running and cancels its timer.
            resetLoadState();
        }
    }

    @Override
    public boolean isReady() {
        // Scans in config order and takes the first ready plugin as currentAd, so calling this
        // changes which ad show will display. With an empty list it returns false.
        boolean isReady = false;
        for (InterstitialAdInfo adInfo : adInfos) {
            IInterstitialAd interstitialAd = adInfo.getInterstitialAd();
            if (interstitialAd != null) {
                if (interstitialAd.isReady()) {
                    loaded = true;
                    isReady = true;
                    currentAd = interstitialAd;
                    break;
                }
            }
        }
        return isReady;
    }

    @Override
    public void load() {
        // The loading check and the queue refill run on the main thread. Two quick load calls are
        // therefore handled one after the other: the second sees loading already set and reports
        // 1402 instead of restarting.
        ZeusAdsSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (loading) {
                    LogUtils.e(TAG, "[Load InterstitialAd error] InterstitialAd is loading.");
                    if (adListener != null) {
                        adListener.onAdError(1402, "InterstitialAd is loading.");
                    }
                } else {
                    if (adInfos != null && adInfos.size() > 0) {
                        // Each load refills the queue from the full list, so every load starts
                        // again from the first plugin.
                        pendingQueue.clear();
                        for (InterstitialAdInfo adInfo : adInfos) {
                            pendingQueue.add(adInfo);
                        }
                        if (pendingQueue.size() > 0) {
                            startLoad();
                        } else {
                            LogUtils.e(TAG, "[Load InterstitialAd error] InterstitialAd plugin queue is null.");
                            if (adListener != null) {
                                adListener.onAdError(1402, "InterstitialAd plugin queue is null.");
                            }
                        }
                    } else {
                        LogUtils.e(TAG, "[Load InterstitialAd error] InterstitialAd plugin list is null.");
                        if (adListener != null) {
                            adListener.onAdError(1402, "InterstitialAd plugin list is null.");
                        }
                    }
                }
            }
        });
    }

    @Override
    public void setAdListener(IAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void show() {
        LogUtils.d(TAG, "[Call show InterstitialAd] " + adPosId);
        Activity activity = activityRef.get();
        if (NetworkUtils.isNetworkAvailable(activity)) {
            // isReady sets loaded and currentAd from whichever plugin is ready now; a loaded flag
            // left from an ad that is no longer ready does not count.
            if (isReady()) {
                if (currentAd != null) {
                    // The listener is reattached because isReady may pick a plugin that
                    // loadNextPlugin detached earlier, or one that was never loaded.
                    currentAd.setAdListener(innerListener);
                    currentAd.show();
                    loaded = false;
                }
            } else {
                if (adListener != null) {
                    adListener.onAdError(1402, "The InterstitialAd is not ready,please load ad first.");
                }
            }
        } else {
            if (adListener != null) {
                adListener.onAdError(2004, "The network is unavailable.");
            }
            LogUtils.e(TAG, "[InterstitialAd error] The network is unavailable.");
        }
    }

    /**
     * One listener is shared by whichever plugin is current. Click, close and show events are
     * passed on at any time, but error and loaded only act during a load.
     */
    private IInterstitialAdListener innerListener = new IInterstitialAdListener() {
        @Override
        public void onAdClick(AdPlatform adPlatform, String adPosId) {
            LogUtils.d(TAG, "[on InterstitialAd click] adPlatform=" + adPlatform + ",sourcePosId=" + adPosId);
            if (adListener != null) {
                adListener.onAdClick(adPlatform, adPosId);
            }
        }

        @Override
        public void onAdClose(AdPlatform adPlatform, String adPosId) {
            LogUtils.d(TAG, "[on InterstitialAd close] adPlatform=" + adPlatform + ",sourcePosId=" + adPosId);
            if (adListener != null) {
                adListener.onAdClose(adPlatform, adPosId);
            }
        }

        @Override
        public void onAdError(int errorCode, String errorMsg) {
            LogUtils.w(TAG, "[on InterstitialAd error] code=" + errorCode + ",msg=" + errorMsg);
            // An error that arrives outside a load, such as during show, is only logged.
            if (loading) {
                if (fallbackPending) {
                    loadNextPlugin();
                } else {
                    resetLoadState();
                    if (adListener != null) {
                        // The final plugin's code and message are wrapped inside the message of a
                        // single 1402 error.
                        adListener.onAdError(1402, "[code=" + errorCode + ",msg=" + errorMsg + "]");
                    }
                }
            }
        }

        @Override
        public void onAdLoaded() {
            LogUtils.d(TAG, "[on InterstitialAd loaded] ");
            // A loaded event that arrives after a timeout or final failure is dropped, because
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
            LogUtils.d(TAG, "[on InterstitialAd show] adPlatform=" + adPlatform + ",sourcePosId=" + adPosId);
            if (adListener != null) {
                adListener.onAdShow(adPlatform, adPosId);
            }
        }

        @Override
        public void onAdReward() {

        }

        @Override
        public void onAdRewardFailed() {

        }
    };
}
