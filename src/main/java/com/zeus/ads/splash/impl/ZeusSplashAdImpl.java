/*
 * Runs a splash ad waterfall. The constructor turns the configured entries for a position id into
 * splash ads built by matching plugins, keeps config order and skips entries with no plugin, an
 * unsupported type or no ad. load copies those ads into pendingQueue and tries them one at a time.
 * An error from the current ad moves on to the next one, the first loaded ad ends the run, and
 * onTimeout ends it with an error. The loading and hasQueuedAds flags, shared with the inner
 * listener, decide which callbacks reach the caller, and resetState clears both along with the
 * queue and timer.
 */
package com.zeus.ads.splash.impl;

import android.app.Activity;
import android.view.ViewGroup;

import com.zeus.ads.ZeusAdsSDK;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.IAdPlugin;
import com.zeus.ads.api.splash.ISplashAd;
import com.zeus.ads.api.splash.ISplashAdListener;
import com.zeus.ads.api.splash.IZeusSplashAd;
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

public class ZeusSplashAdImpl extends TimeoutCallback implements IZeusSplashAd {

    private final static String LOG_TAG = ZeusSplashAdImpl.class.getName();
    private ISplashAd splashAd;
    private WeakReference<Activity> activityRef;
    private ISplashAdListener adListener;

    /**
     * True from beginLoad until the first loaded callback, the final error or the timeout; loaded
     * and error callbacks outside that span are ignored.
     */
    private boolean loading;
    private boolean adLoaded;
    /**
     * Whether pendingQueue still held ads when the current one was taken; loadNextAd clears it
     * when it takes the last one.
     */
    private boolean hasQueuedAds;
    private List<SplashAdInfo> adInfos;
    private ConcurrentLinkedQueue<SplashAdInfo> pendingQueue;

    private ISplashAdListener innerListener = new ISplashAdListener() {
        @Override
        public void onAdClick(AdPlatform adPlatform, String posId) {
            LogUtils.d(LOG_TAG, "[on SplashAd click] adPlatform=" + adPlatform + ",sourcePosId=" + posId);
            if (adListener != null) {
                adListener.onAdClick(adPlatform, posId);
            }
        }

        @Override
        public void onAdClose(AdPlatform adPlatform, String posId) {
            LogUtils.d(LOG_TAG, "[on SplashAd close] adPlatform=" + adPlatform + ",sourcePosId=" + posId);
            if (adListener != null) {
                adListener.onAdClose(adPlatform, posId);
            }
        }

        @Override
        public void onAdError(int code, String msg) {
            LogUtils.w(LOG_TAG, "[on SplashAd error] code=" + code + ",msg=" + msg);
            if (loading) {
                // Trace with ads A and B: beginLoad takes A and leaves one queued, so an error
                // from A loads B. Taking B empties the queue and clears hasQueuedAds, so an error
                // from B resets state and reports 1202 with B's code and message embedded.
                if (hasQueuedAds) {
                    loadNextAd();
                } else {
                    resetState();
                    if (adListener != null) {
                        adListener.onAdError(1202,
                                "[code=" + code + ",msg=" + msg + "]");
                    }
                }
            }
        }

        @Override
        public void onAdLoaded() {
            LogUtils.d(LOG_TAG, "[on SplashAd loaded] ");
            if (loading) {
                // resetState also drops the remaining queue and cancels the timer, so once one ad
                // has loaded, the later ads are never tried.
                resetState();
                adLoaded = true;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        }

        @Override
        public void onAdShow(AdPlatform adPlatform, String posId) {
            LogUtils.d(LOG_TAG, "[on SplashAd show] adPlatform=" + adPlatform + ",sourcePosId=" + posId);
            if (adListener != null) {
                adListener.onAdShow(adPlatform, posId);
            }
        }
    };

    public ZeusSplashAdImpl(Activity activity, String posId, ViewGroup container, int timeout) {
        LogUtils.d(LOG_TAG, "[Create ZeusSplashAd] " + posId);
        activityRef = new WeakReference<>(activity);

        // 获取对应的广告列表
        adInfos = new ArrayList<>();
        List<AdPosIdInfo> adPosIdInfoList = AdParamsManager.getAdPosIds(posId, AdType.SPLASH);
        LogUtils.d(LOG_TAG, "[Get third SplashAd config] " + adPosIdInfoList);
        if (adPosIdInfoList != null && adPosIdInfoList.size() > 0) {
            Map<AdPlatform, IAdPlugin> maps = PluginManager.getPlugins();
            if (maps != null) {
                for (AdPosIdInfo adPosIdInfo : adPosIdInfoList) {
                    AdPlatform adPlatform = adPosIdInfo.getAdPlatform();
                    AdType adType = adPosIdInfo.getAdType();
                    String id = adPosIdInfo.getAdPosId();
                    String scene = adPosIdInfo.getScene();
                    String title = adPosIdInfo.getTitle();
                    String desc = adPosIdInfo.getDesc();
                    IAdPlugin plugin = maps.get(adPlatform);
                    LogUtils.d(LOG_TAG, "[Start create third SplashAd] adPlatform=" + adPlatform + ",adType=" + adType);
                    // A bad entry is skipped rather than failing the constructor, so adInfos can
                    // be shorter than the config list or empty.
                    if (plugin == null) {
                        LogUtils.w(LOG_TAG, "[Create third SplashAd failed] Not found SplashAd plugin:" + adPlatform);
                    } else {
                        if (!plugin.isSupport(adType)) {
                            LogUtils.w(LOG_TAG, "[Create third SplashAd failed] The ad plugin is not support AdType:" + adType);
                        } else {
                            LogUtils.d(LOG_TAG, "[Start create third SplashAd object] adPlatform=" + adPlatform
                                    + ",adType=" + adType + ",title=" + title + ",desc=" + desc);
                            ISplashAd splashAd = null;
                            // Only SPLASH entries become ads: the list is fetched for
                            // AdType.SPLASH, and each entry's own type is checked again here.
                            if (adType == AdType.SPLASH) {
                                splashAd = plugin.createSplashAd(activity, id, container, title, desc, scene);
                            }
                            if (splashAd != null) {
                                SplashAdInfo splashAdInfo = new SplashAdInfo();
                                splashAdInfo.setPlatform(adPlatform);
                                splashAdInfo.setPosId(id);
                                splashAdInfo.setSplashAd(splashAd);
                                adInfos.add(splashAdInfo);
                                LogUtils.d(LOG_TAG, "[Create third SplashAd object success] adPlatform=" + adPlatform + ",adType=" + adType);
                            }
                        }
                    }
                }
            }
        }
        // An empty list is only logged here; load reports it to the caller later as error 1202.
        if (adInfos.size() == 0) {
            LogUtils.e(LOG_TAG, "[SplashAd error] SplashAd plugin list is null.");
        }
        pendingQueue = new ConcurrentLinkedQueue<>();
    }

    /**
     * Ends a load run: turns both flags off, empties the queue and calls TimeoutCallback.cancel.
     */
    private void resetState() {
        hasQueuedAds = false;
        loading = false;
        pendingQueue.clear();
        cancel();
    }

    private void loadNextAd() {
        SplashAdInfo splashAdInfo = pendingQueue.poll();
        if (pendingQueue.size() <= 0) {
            hasQueuedAds = false;
        }
        if (splashAdInfo != null) {
            if (splashAd != null) {
                // The previous ad's listener is detached first, so that ad's late callbacks cannot
                // be taken as the new ad's result.
                splashAd.setAdListener(null);
            }
            splashAd = splashAdInfo.getSplashAd();
            if (splashAd != null) {
                splashAd.setAdListener(innerListener);
                splashAd.load();
            }
        } else {
            if (adListener != null) {
                adListener.onAdError(1202, "All SplashAd plugin is no ad.");
            }
        }
    }

    private void beginLoad() {
        LogUtils.d(LOG_TAG, "[Start load SplashAd] ");
        // hasQueuedAds is set before the first poll so loadNextAd can clear it if the queue holds
        // a single ad; start() is called before the first ad begins loading.
        hasQueuedAds = true;
        loading = true;
        start();
        loadNextAd();
    }

    @Override
    public void onTimeout() {
        // Clearing loading makes the inner listener ignore any later loaded or error callback from
        // the ad still in flight, while click, show and close are still forwarded.
        resetState();
        LogUtils.e(LOG_TAG, "[Load SplashAd error] SplashAd load time out.");
        if (adListener != null) {
            adListener.onAdError(1202, "SplashAd load time out.");
        }
    }

    @Override
    public void destroy() {
        // The caller's listener is dropped first so teardown sends it no callbacks; every built ad
        // is detached and destroyed, not only the current one.
        adListener = null;
        if (splashAd != null) {
            splashAd.setAdListener(null);
            splashAd = null;
        }
        resetState();
        if (adInfos != null) {
            for (SplashAdInfo adInfo : adInfos) {
                ISplashAd splashAd = adInfo.getSplashAd();
                if (splashAd != null) {
                    splashAd.setAdListener(null);
                    splashAd.destroy();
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
            pendingQueue.clear();
        }
    }

    @Override
    public void load() {
        // The checks and the start all run inside a Runnable handed to ZeusAdsSDK runOnMainThread,
        // so error callbacks for these cases come from inside that Runnable.
        ZeusAdsSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Check network
                if (!NetworkUtils.isNetworkAvailable(activityRef.get())) {
                    if (adListener != null) {
                        adListener.onAdError(2004,
                                "The network is unavailable.");
                    }
                    LogUtils.e(LOG_TAG, "[SplashAd error] The network is unavailable.");
                } else {
                    // A second load during a run reports 1202 and leaves the running waterfall
                    // alone.
                    if (loading) {
                        LogUtils.e(LOG_TAG, "[Load SplashAd error] SplashAd is loading.");
                        if (adListener != null) {
                            adListener.onAdError(1202, "SplashAd is loading.");
                        }
                    } else if (adInfos == null || adInfos.size() <= 0) {
                        LogUtils.e(LOG_TAG, "[Load SplashAd error] SplashAd plugin list is null.");
                        if (adListener != null) {
                            adListener.onAdError(1202, "SplashAd plugin list is null.");
                        }
                    } else {
                        // 加入队列
                        pendingQueue.clear();
                        // The queue is rebuilt from adInfos in config order on every load, so a
                        // failed or finished waterfall can run again from the first ad.
                        for (SplashAdInfo splashAdInfo : adInfos) {
                            pendingQueue.add(splashAdInfo);
                        }
                        if (pendingQueue.size() > 0) {
                            beginLoad();
                        } else {
                            LogUtils.e(LOG_TAG, "[Load SplashAd error] SplashAd plugin queue is null.");
                            if (adListener != null) {
                                adListener.onAdError(1202, "SplashAd plugin queue is null.");
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void setAdListener(ISplashAdListener adListener) {
        this.adListener = adListener;
    }

}
