/*
 * Combines several platform ad objects configured for one position into a single full-screen ad
 * with a fallback chain. The constructor turns the configured entries into FullScreenAdInfo
 * objects in config order. load() copies them into pendingQueue, and loadNextPlugin() then loads
 * them one at a time, moving on after each error until one reports loaded, the last one fails or
 * the inherited timeout fires. Two internal listeners pass platform callbacks on to the caller's
 * listener and drive the chain through the shared flags loading, tryingPlugins and adLoaded.
 * show() then picks the first ready entry through isReady() and displays it.
 */
package com.zeus.ads.fullscreen;

import android.app.Activity;

import com.zeus.ads.ZeusAdsSDK;
import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAd;
import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAdListener;
import com.zeus.ads.api.fullscreenvideo.IZeusFullScreenVideoAd;
import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.ads.api.interstitial.IInterstitialAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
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

/**
 * @desc 综合全屏视频广告管理类
 */
public class MultiPlatformFullScreenVideoAd extends TimeoutCallback implements IZeusFullScreenVideoAd {

    private static final String LOG_TAG = MultiPlatformFullScreenVideoAd.class.getName();

    /**
     * Weak so that this object does not keep the Activity alive; show() reads it back for the
     * network check.
     */
    private WeakReference<Activity> activityRef;
    private String posId;
    /**
     * Entries still to try in the current load cycle; load() refills it from adInfoList, and
     * resetLoading() and destroy() empty it.
     */
    private ConcurrentLinkedQueue<FullScreenAdInfo> pendingQueue;

    /**
     * Configured entries in priority order; each one holds exactly one non-null ad, either a
     * full-screen video ad or an interstitial.
     */
    private List<FullScreenAdInfo> adInfoList;
    private IFullScreenVideoAdListener adListener;
    /**
     * True from startLoad() until a load succeeds, the chain ends in an error or the timeout
     * fires; load results that arrive while it is false are ignored, so a late result after a
     * timeout is dropped.
     */
    private boolean loading;
    /**
     * Set by a successful load or by isReady(), cleared when a new load starts and after show().
     */
    private boolean adLoaded;
    /**
     * The ad being loaded or chosen for display; its listener is detached before another entry
     * takes over.
     */
    private IFullScreenVideoAd currentFullScreenAd;
    private IInterstitialAd currentInterstitialAd;
    /**
     * True while entries remain in pendingQueue after the current one; it decides whether an error
     * moves on to the next entry or ends the load.
     */
    private boolean tryingPlugins;

    /**
     * Passes display events straight to the caller and uses load results to advance or finish the
     * fallback chain.
     */
    private IFullScreenVideoAdListener fullScreenListener = new IFullScreenVideoAdListener() {
        @Override
        public void onAdClick(AdPlatform adPlatform, String adPosId) {
            // Display events are forwarded whether or not a load is running.
            LogUtils.d(LOG_TAG, "[on FullScreenVideoAd click] adPlatform=" + adPlatform + ",sourcePosId=" + adPosId);
            if (adListener != null) {
                adListener.onAdClick(adPlatform, adPosId);
            }
        }

        @Override
        public void onAdClose(AdPlatform adPlatform, String adPosId) {
            LogUtils.d(LOG_TAG, "[on FullScreenVideoAd close] adPlatform=" + adPlatform + ",sourcePosId=" + adPosId);
            if (adListener != null) {
                adListener.onAdClose(adPlatform, adPosId);
            }
        }

        @Override
        public void onAdError(int code, String msg) {
            LogUtils.w(LOG_TAG, "[on FullScreenVideoAd error] code=" + code + ",msg=" + msg);
            // Errors that arrive outside a load are only logged. If entries are left, the next one
            // is tried; on the last entry the cycle ends and the platform's code and message are
            // wrapped in a 1902 error.
            if (loading) {
                if (tryingPlugins) {
                    loadNextPlugin();
                } else {
                    resetLoading();
                    if (adListener != null) {
                        adListener.onAdError(1902, "[code=" + code + ",msg=" + msg + "]");
                    }
                }
            }
        }

        @Override
        public void onAdLoaded() {
            LogUtils.d(LOG_TAG, "[on FullScreenVideoAd loaded] ");
            // Only the first success in a cycle counts; resetLoading() also empties the queue and
            // cancels the timeout.
            if (loading) {
                resetLoading();
                adLoaded = true;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        }

        @Override
        public void onAdShow(AdPlatform adPlatform, String adPosId) {
            LogUtils.d(LOG_TAG, "[on FullScreenVideoAd show] adPlatform=" + adPlatform + ",sourcePosId=" + adPosId);
            if (adListener != null) {
                adListener.onAdShow(adPlatform, adPosId);
            }
        }

        @Override
        public void onVideoPlayFinish(AdPlatform adPlatform, String adPosId) {
            LogUtils.d(LOG_TAG, "[on FullScreenVideoAd onVideoPlayFinish] ");
            if (adListener != null) {
                adListener.onVideoPlayFinish(adPlatform, adPosId);
            }
        }

        @Override
        public void onVideoPlayStart(AdPlatform adPlatform, String adPosId) {
            LogUtils.d(LOG_TAG, "[on FullScreenVideoAd onVideoPlayStart] ");
            if (adListener != null) {
                adListener.onVideoPlayStart(adPlatform, adPosId);
            }
        }
    };

    /**
     * Follows the same routing as fullScreenListener for interstitial and native interstitial
     * entries; the two reward callbacks do nothing here.
     */
    private IInterstitialAdListener interstitialListener = new IInterstitialAdListener() {

        @Override
        public void onAdClick(AdPlatform adPlatform, String sourcePosId) {
            LogUtils.d(LOG_TAG, "[on InterstitialAd click] adPlatform=" + adPlatform + ",sourcePosId=" + sourcePosId);
            if (adListener != null) {
                adListener.onAdClick(adPlatform, sourcePosId);
            }
        }

        @Override
        public void onAdClose(AdPlatform adPlatform, String sourcePosId) {
            LogUtils.d(LOG_TAG, "[on InterstitialAd close] adPlatform=" + adPlatform + ",sourcePosId=" + sourcePosId);
            if (adListener != null) {
                adListener.onAdClose(adPlatform, sourcePosId);
            }
        }

        @Override
        public void onAdError(int code, String msg) {
            LogUtils.w(LOG_TAG, "[on InterstitialAd error] code=" + code + ",msg=" + msg);
            if (loading) {
                if (tryingPlugins) {
                    loadNextPlugin();
                } else {
                    resetLoading();
                    if (adListener != null) {
                        adListener.onAdError(1902, "[code=" + code + ",msg=" + msg + "]");
                    }
                }
            }
        }

        @Override
        public void onAdLoaded() {
            LogUtils.d(LOG_TAG, "[on InterstitialAd loaded] ");
            if (loading) {
                resetLoading();
                adLoaded = true;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        }

        @Override
        public void onAdShow(AdPlatform adPlatform, String sourcePosId) {
            LogUtils.d(LOG_TAG, "[on InterstitialAd show] adPlatform=" + adPlatform + ",sourcePosId=" + sourcePosId);
            if (adListener != null) {
                adListener.onAdShow(adPlatform, sourcePosId);
            }
        }

        @Override
        public void onAdRewardFailed() {
        }

        @Override
        public void onAdReward() {
        }
    };

    /**
     * Builds adInfoList from the entries configured for posId. The lookup uses FULLSCREEN_VIDEO,
     * but each entry's own adType chooses the plugin factory, so interstitials can fill a
     * full-screen slot. An entry is skipped when no plugin is registered for its platform, the
     * plugin does not support the type, the factory returns null or the type is none of the three
     * handled.
     */
    public MultiPlatformFullScreenVideoAd(Activity activity, String posId) {
        LogUtils.d(LOG_TAG, "[Create ZeusFullScreenVideoAd] " + posId);
        this.activityRef = new WeakReference<>(activity);
        this.posId = posId;
        this.adInfoList = new ArrayList<>();
        List<AdPosIdInfo> posIdList = AdParamsManager.getAdPosIds(posId, AdType.FULLSCREEN_VIDEO);
        LogUtils.d(LOG_TAG, "[Get third FullScreenVideoAd config] " + posIdList);
        // A null or empty config leaves adInfoList empty, and load() later reports that as an
        // error.
        if (posIdList != null && posIdList.size() > 0) {
            Map<AdPlatform, IAdPlugin> adPlugins = PluginManager.getPlugins();
            if (adPlugins != null) {
                for (AdPosIdInfo adPosIdInfo : posIdList) {
                    AdPlatform adPlatform = adPosIdInfo.getAdPlatform();
                    AdType adType = adPosIdInfo.getAdType();
                    String adPosId = adPosIdInfo.getAdPosId();
                    String scene = adPosIdInfo.getScene();
                    IAdPlugin adPlugin = adPlugins.get(adPlatform);
                    LogUtils.d(LOG_TAG, "[Start create third FullScreenVideoAd] adPlatform=" + adPlatform + ",adType=" + adType);

                    if (adPlugin == null) {
                        LogUtils.w(LOG_TAG, "[Create third FullScreenVideoAd failed] Not found FullScreenVideoAd plugin:" + adPlatform);
                        continue;
                    }

                    if (!adPlugin.isSupport(adType)) {
                        LogUtils.w(LOG_TAG, "[Create third FullScreenVideoAd failed] The ad plugin is not support AdType:" + adType);
                        continue;
                    }
                    LogUtils.d(LOG_TAG, "[Start create third FullScreenVideoAd object] adPlatform=" + adPlatform + ",adType=" + adType);
                    if (adType == AdType.FULLSCREEN_VIDEO) {
                        IFullScreenVideoAd fullScreenVideoAd = adPlugin.createFullScreenVideoAd(activity, adPosId, scene);
                        if (fullScreenVideoAd != null) {
                            FullScreenAdInfo adInfo = new FullScreenAdInfo();
                            adInfo.setPlatform(adPlatform);
                            adInfo.setPosId(adPosId);
                            adInfo.setFullScreenAd(fullScreenVideoAd);
                            adInfoList.add(adInfo);
                            LogUtils.d(LOG_TAG, "[Create third FullScreenVideoAd object success] adPlatform=" + adPlatform + ",adType=" + adType);
                        }
                    } else if (adType == AdType.NATIVE_INTERSTITIAL) {
                        IInterstitialAd interstitialAd = adPlugin.createNativeInterstitialAd(activity, adPosId, scene);
                        if (interstitialAd != null) {
                            FullScreenAdInfo adInfo = new FullScreenAdInfo();
                            adInfo.setPlatform(adPlatform);
                            adInfo.setPosId(adPosId);
                            adInfo.setInterstitialAd(interstitialAd);
                            adInfoList.add(adInfo);
                            LogUtils.d(LOG_TAG, "[Create third NativeInterstitialAd object success] adPlatform=" + adPlatform + ",adType=" + adType);
                        }
                    } else if (adType == AdType.INTERSTITIAL) {
                        IInterstitialAd interstitialAd = adPlugin.createInterstitialAd(activity, adPosId, scene);
                        if (interstitialAd != null) {
                            FullScreenAdInfo adInfo = new FullScreenAdInfo();
                            adInfo.setPlatform(adPlatform);
                            adInfo.setPosId(adPosId);
                            adInfo.setInterstitialAd(interstitialAd);
                            adInfoList.add(adInfo);
                            LogUtils.d(LOG_TAG, "[Create third InterstitialAd object success] adPlatform=" + adPlatform + ",adType=" + adType);
                        }
                    }
                }
            }
        }

        if (adInfoList.size() == 0) {
            LogUtils.e(LOG_TAG, "[FullScreenVideoAd error] FullScreenVideoAd plugin list is null.");
        }

        // Created last; resetLoading(), load() and destroy() all dereference it.
        pendingQueue = new ConcurrentLinkedQueue<>();
    }

    /**
     * Ends a load cycle: clears both flags and the queue and cancels the inherited timeout that
     * startLoad() started.
     */
    private void resetLoading() {
        tryingPlugins = false;
        loading = false;
        pendingQueue.clear();
        cancel();
    }

    /**
     * Takes the next entry and clears tryingPlugins once that entry is the last. With entries A, B
     * and C, startLoad() polls A (two left); A's error polls B (one left); B's error polls C (none
     * left, tryingPlugins false), so C's error ends the cycle instead of polling again.
     */
    private void loadNextPlugin() {
        FullScreenAdInfo adInfo = pendingQueue.poll();
        if (pendingQueue.size() <= 0) {
            tryingPlugins = false;
        }
        if (adInfo != null) {
            // The previous ad is detached first so that its late callbacks cannot advance the
            // chain a second time.
            if (currentFullScreenAd != null) {
                currentFullScreenAd.setAdListener(null);
            }
            if (currentInterstitialAd != null) {
                currentInterstitialAd.setAdListener(null);
            }
            // An entry holds one kind of ad, so the full-screen ad is tried first and the
            // interstitial only when that is null.
            currentFullScreenAd = adInfo.getFullScreenAd();
            if (currentFullScreenAd != null) {
                currentFullScreenAd.setAdListener(fullScreenListener);
                currentFullScreenAd.load();
            } else {
                currentInterstitialAd = adInfo.getInterstitialAd();
                if (currentInterstitialAd != null) {
                    currentInterstitialAd.setAdListener(interstitialListener);
                    currentInterstitialAd.load();
                }
            }
        } else if (adListener != null) {
            adListener.onAdError(1902, "All FullScreenVideoAd plugin is no ad.");
        }
    }

    /**
     * The flags are set before the first platform load() so that an immediate callback is counted,
     * and the timeout is started before loading begins.
     */
    private void startLoad() {
        LogUtils.d(LOG_TAG, "[Start load FullScreenVideoAd] ");
        tryingPlugins = true;
        loading = true;
        adLoaded = false;
        start();
        loadNextPlugin();
    }

    /**
     * Fires when no entry has finished the chain in time; because loading is now false, a later
     * result from the current ad is ignored.
     */
    @Override
    public void onTimeout() {
        resetLoading();
        LogUtils.e(LOG_TAG, "[Load FullScreenVideoAd error] FullScreenVideoAd load time out.");
        if (adListener != null) {
            adListener.onAdError(1902, "FullScreenVideoAd load time out.");
        }
    }

    /**
     * Detaches every listener before destroying the platform ads so that no callback reaches this
     * object, then clears the list and the queue; after that isReady() returns false and load()
     * reports the empty plugin list.
     */
    @Override
    public void destroy() {
        this.adListener = null;
        if (currentFullScreenAd != null) {
            currentFullScreenAd.setAdListener(null);
            currentFullScreenAd = null;
        }
        if (currentInterstitialAd != null) {
            currentInterstitialAd.setAdListener(null);
            currentInterstitialAd = null;
        }
        if (adInfoList != null) {
            IFullScreenVideoAd fullScreenAd;
            IInterstitialAd interstitialAd;
            for (FullScreenAdInfo adInfo : adInfoList) {
                fullScreenAd = adInfo.getFullScreenAd();
                if (fullScreenAd != null) {
                    fullScreenAd.setAdListener(null);
                    fullScreenAd.destroy();
                }
                interstitialAd = adInfo.getInterstitialAd();
                if (interstitialAd != null) {
                    interstitialAd.setAdListener(null);
                    interstitialAd.destroy();
                }
            }
        }
        if (activityRef != null) {
            activityRef.clear();
        }
        if (adInfoList != null) {
            adInfoList.clear();
        }
        if (pendingQueue != null) {
            pendingQueue.clear();
        }
    }

    /**
     * Scans entries in config order, picks the first ready one, stores it as the current ad and
     * sets adLoaded as a side effect. If A is not ready and B is, B becomes current. Within an
     * entry the full-screen ad is checked before the interstitial.
     */
    @Override
    public boolean isReady() {
        boolean ready = false;
        IFullScreenVideoAd fullScreenAd;
        IInterstitialAd interstitialAd;
        for (FullScreenAdInfo adInfo : adInfoList) {
            fullScreenAd = adInfo.getFullScreenAd();
            if (fullScreenAd != null && fullScreenAd.isReady()) {
                adLoaded = true;
                ready = true;
                currentFullScreenAd = fullScreenAd;
                break;
            }
            interstitialAd = adInfo.getInterstitialAd();
            if (interstitialAd != null && interstitialAd.isReady()) {
                adLoaded = true;
                ready = true;
                currentInterstitialAd = interstitialAd;
                break;
            }
        }
        return ready;
    }

    @Override
    public void load() {
        // The check and the queue setup run in the posted Runnable, so load() returns before any
        // of it happens, and errors reach the listener from inside that Runnable.
        ZeusAdsSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A second load() during a cycle is rejected rather than restarting the cycle.
                if (loading) {
                    LogUtils.e(LOG_TAG, "[Load FullScreenVideoAd error] FullScreenVideoAd is loading.");
                    if (adListener != null) {
                        adListener.onAdError(1902, "FullScreenVideoAd is loading.");
                    }
                } else if (adInfoList != null && adInfoList.size() > 0) {
                    // Each load rebuilds the queue from the whole list, so the chain always starts
                    // again from the first configured entry.
                    pendingQueue.clear();
                    for (FullScreenAdInfo adInfo : adInfoList) {
                        pendingQueue.add(adInfo);
                    }
                    if (pendingQueue.size() > 0) {
                        startLoad();
                    } else {
                        LogUtils.e(LOG_TAG, "[Load FullScreenVideoAd error] FullScreenVideoAd plugin queue is null.");
                        if (adListener != null) {
                            adListener.onAdError(1902, "FullScreenVideoAd plugin queue is null.");
                        }
                    }
                } else {
                    LogUtils.e(LOG_TAG, "[Load FullScreenVideoAd error] FullScreenVideoAd plugin list is null.");
                    if (adListener != null) {
                        adListener.onAdError(1902, "FullScreenVideoAd plugin list is null.");
                    }
                }
            }
        });
    }

    /**
     * Can be replaced at any time; each callback reads the field when it fires, and with null the
     * events are dropped.
     */
    @Override
    public void setAdListener(IFullScreenVideoAdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Needs a network and a ready entry. Either failure goes to the listener, with 2004 for no
     * network and 1902 for not ready.
     */
    @Override
    public void show() {
        LogUtils.d(LOG_TAG, "[Call show FullScreenVideoAd] " + posId);
        Activity activity = activityRef.get();
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            if (adListener != null) {
                adListener.onAdError(2004, "The network is unavailable.");
            }
            LogUtils.e(LOG_TAG, "[FullScreenVideoAd error] The network is unavailable.");
        } else {
            // Cleared first so that isReady() leaves exactly one of the two set, which keeps the
            // branch below unambiguous.
            currentFullScreenAd = null;
            currentInterstitialAd = null;
            // Decided by isReady() alone: adLoaded may be left true from an earlier load whose ad
            // is no longer ready.
            if (!isReady()) {
                if (adListener != null) {
                    adListener.onAdError(1902, "The FullScreenVideoAd is not ready,please load ad first.");
                }
            } else {
                if (currentFullScreenAd != null) {
                    // The listener is attached again because the ready entry may not be the one
                    // loaded last, and entries passed over during loading had their listener
                    // removed.
                    currentFullScreenAd.setAdListener(fullScreenListener);
                    currentFullScreenAd.show();
                    // Reset once the ad is shown; a new load or a successful isReady() sets it
                    // again.
                    adLoaded = false;
                } else if (currentInterstitialAd != null) {
                    currentInterstitialAd.setAdListener(interstitialListener);
                    currentInterstitialAd.show();
                    adLoaded = false;
                }
            }
        }
    }
}
