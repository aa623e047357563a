/*
 * Builds, for one ad position, a list of third-party ad objects from the configured entries, and
 * drives them as a single rewarded ad. load() copies that list into a queue and tries the entries
 * one at a time on the main thread. Each plugin error moves on to the next entry, while a success,
 * the last failure or the timer ends the attempt through resetLoadState. The two inner listeners
 * pass plugin events on to the caller's listener and accept load results only while loading is
 * true. show() picks the first ready entry in list order, attaches the matching listener and shows
 * it, and destroy() releases every created object.
 */
package com.zeus.ads.rewardvideo.impl;

import android.app.Activity;

import com.zeus.ads.ZeusAdsSDK;
import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.ads.api.interstitial.IInterstitialAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.IAdPlugin;
import com.zeus.ads.api.rewardvideo.IRewardVideoAd;
import com.zeus.ads.api.rewardvideo.IRewardVideoAdListener;
import com.zeus.ads.api.rewardvideo.IZeusRewardVideoAd;
import com.zeus.core.utils.NetworkUtils;
import com.zeus.ads.plugin.PluginManager;
import com.zeus.ads.plugin.TimeoutCallback;
import com.zeus.ads.params.AdParamsManager;
import com.zeus.ads.params.AdPosIdInfo;
import com.zeus.core.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Extends TimeoutCallback so that start() and cancel() bound one load attempt and onTimeout ends
 * it. The state fields have no locking: load() moves its work onto the main thread, while show(),
 * isReady() and destroy() run on whichever thread calls them.
 */
public class RewardVideoAdImpl extends TimeoutCallback implements IZeusRewardVideoAd {

    private static final String TAG = RewardVideoAdImpl.class.getName();
    /**
     * Held weakly so this object does not keep the Activity alive; once it is cleared or
     * collected, show() passes null to the network check.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Entries still to try in the current attempt, in configured order; load() refills it,
     * loadNextPlugin() drains it and resetLoadState() empties it.
     */
    private ConcurrentLinkedQueue<RewardVideoAdInfo> pendingQueue;
    /**
     * True from startLoad() until success, final failure or timeout; the listeners ignore load
     * results while it is false, and load() refuses a second attempt while it is true.
     */
    private boolean loading; // 加载中状态
    private boolean ready; // 准备好状态
    /**
     * True while at least one entry is queued behind the one being loaded; when false, an error
     * from the current entry ends the attempt instead of moving on.
     */
    private boolean hasQueuedPlugins; // 已经加入队列状态
    /**
     * Set by loadNextPlugin() for loading and by isReady() for showing; show() clears both this
     * and interstitialAd before choosing.
     */
    private IRewardVideoAd rewardVideoAd; // 激励视频广告对象
    private IInterstitialAd interstitialAd; // 插屏广告对象
    private String adPosId; // adPos ID
    /**
     * Built once in the constructor in config order; that order is both the load order and the
     * show priority.
     */
    private List<RewardVideoAdInfo> pluginInfos; // 根据开发者传入的adPosId加载到组下的所有插件列表
    private IRewardVideoAdListener adListener; // 广告监听

    /**
     * Creates one plugin ad object per usable config entry. Entries are skipped when their
     * platform has no plugin, when the plugin rejects the type, or when the type is none of VIDEO,
     * NATIVE_INTERSTITIAL and INTERSTITIAL.
     */
    public RewardVideoAdImpl(Activity activity, String adPosId) {
        LogUtils.d(TAG, "[Create ZeusRewardVideoAd] " + adPosId);
        this.activityRef = new WeakReference<>(activity);
        this.adPosId = adPosId;
        pluginInfos = new ArrayList<>();
        // 获取adPos下面对应的配置
        List<AdPosIdInfo> adPosIds = AdParamsManager.getAdPosIds(adPosId, AdType.VIDEO);
        LogUtils.d(TAG, "[Get third RewardVideoAd config] " + adPosIds);
        if (adPosIds != null && adPosIds.size() > 0) {
            Map<AdPlatform, IAdPlugin> plugins = PluginManager.getPlugins();
            if (plugins != null) {
                for (AdPosIdInfo info : adPosIds) {
                    AdPlatform adPlatform = info.getAdPlatform();
                    AdType adType = info.getAdType();
                    String pluginAdPosId = info.getAdPosId();
                    String scene = info.getScene();
                    IAdPlugin adPlugin = plugins.get(adPlatform);
                    LogUtils.d(TAG, "[Start create third RewardVideoAd] adPlatform=" + adPlatform + ",adType=" + adType);
                    if (adPlugin == null) {
                        LogUtils.w(TAG, "[Create third RewardVideoAd failed] Not found RewardVideoAd plugin:" + adPlatform);
                        continue;
                    }
                    if (!adPlugin.isSupport(adType)) {
                        LogUtils.w(TAG, "[Create third RewardVideoAd failed] The ad plugin is not support AdType:" + adType);
                        continue;
                    }
                    LogUtils.d(TAG, "[Start create third RewardVideoAd object] adPlatform=" + adPlatform + ",adType=" + adType);
                    if (adType == AdType.VIDEO) {
                        // Each entry passes its own position and scene, so two entries on the same
                        // platform yield two separate ad objects.
                        IRewardVideoAd thirdRewardVideoAd = adPlugin.createRewardVideoAd(activity, pluginAdPosId, scene);
                        RewardVideoAdInfo adInfo = new RewardVideoAdInfo();
                        adInfo.setAdPlatform(adPlatform);
                        adInfo.setAdPosId(pluginAdPosId);
                        adInfo.setRewardVideoAd(thirdRewardVideoAd);
                        pluginInfos.add(adInfo);
                        LogUtils.d(TAG, "[Create third RewardVideoAd object success] adPlatform=" + adPlatform + ",adType=" + adType);
                    } else if (adType == AdType.NATIVE_INTERSTITIAL) {
                        IInterstitialAd thirdInterstitialAd = adPlugin.createNativeInterstitialAd(activity, pluginAdPosId, scene);
                        RewardVideoAdInfo adInfo = new RewardVideoAdInfo();
                        adInfo.setAdPlatform(adPlatform);
                        adInfo.setAdPosId(pluginAdPosId);
                        adInfo.setInterstitialAd(thirdInterstitialAd);
                        pluginInfos.add(adInfo);
                        LogUtils.d(TAG, "[Create third NativeInterstitialAd object success] adPlatform=" + adPlatform + ",adType=" + adType);
                    } else if (adType == AdType.INTERSTITIAL) {
                        IInterstitialAd thirdInterstitialAd = adPlugin.createInterstitialAd(activity, pluginAdPosId, scene);
                        RewardVideoAdInfo adInfo = new RewardVideoAdInfo();
                        adInfo.setAdPlatform(adPlatform);
                        adInfo.setAdPosId(pluginAdPosId);
                        adInfo.setInterstitialAd(thirdInterstitialAd);
                        pluginInfos.add(adInfo);
                        LogUtils.d(TAG, "[Create third InterstitialAd object success] adPlatform=" + adPlatform + ",adType=" + adType);
                    }
                }
            }
        }
        // An empty list is only logged here; the object is still built, and load() later reports
        // the error to the listener.
        if (pluginInfos.size() == 0) {
            LogUtils.e(TAG, "[RewardVideoAd error] RewardVideoAd plugin list is null.");
        }
        // resetLoadState and loadNextPlugin both depend on this queue being non-null.
        pendingQueue = new ConcurrentLinkedQueue<>();
    }

    /**
     * 渠道监听器
     */
    private IRewardVideoAdListener rewardVideoListener = new IRewardVideoAdListener() {

        @Override
        public void onAdClick(AdPlatform adPlatform, String sourcePosId) {
            LogUtils.d(TAG, "[on RewardVideoAd click] adPlatform=" + adPlatform + ",sourcePosId=" + sourcePosId);
            if (adListener != null) {
                adListener.onAdClick(adPlatform, sourcePosId);
            }
        }

        @Override
        public void onAdClose(AdPlatform adPlatform, String sourcePosId) {
            LogUtils.d(TAG, "[on RewardVideoAd close] adPlatform=" + adPlatform + ",sourcePosId=" + sourcePosId);
            if (adListener != null) {
                adListener.onAdClose(adPlatform, sourcePosId);
            }
        }

        @Override
        public void onAdError(int errorCode, String errorMsg) {
            LogUtils.w(TAG, "[on RewardVideoAd error] code=" + errorCode + ",msg=" + errorMsg);
            // Errors outside a load attempt, such as one raised during show, are only logged.
            if (loading) {
                // 有队列任务则继续，否则回调广告请求错误
                if (hasQueuedPlugins) {
                    // Example with three entries: errors from the first two each pull the next
                    // one; the third poll empties the queue, so hasQueuedPlugins is false when the
                    // third fails and the else branch ends the attempt.
                    loadNextPlugin();
                } else {
                    // Resetting before notifying stops the timer and clears loading, so a listener
                    // that calls load() from onAdError is not rejected as still loading.
                    resetLoadState();
                    if (adListener != null) {
                        // The plugin's code and message are wrapped into the text, while the
                        // caller gets 1602 as the code.
                        adListener.onAdError(1602, "[code=" + errorCode + ",msg=" + errorMsg + "]");
                    }
                }
            }
        }

        @Override
        public void onAdLoaded() {
            LogUtils.d(TAG, "[on RewardVideoAd loaded] ");
            // A late success after a timeout or a final error is dropped, because loading is
            // already false.
            if (loading) {
                resetLoadState();
                // Set after resetLoadState, which leaves ready untouched.
                ready = true;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        }

        @Override
        public void onAdReward() {
            LogUtils.d(TAG, "[on RewardVideoAd onAdReward] ");
            // Reward and playback events are forwarded whatever the loading flag is, unlike load
            // results.
            if (adListener != null) {
                adListener.onAdReward();
            }
        }

        @Override
        public void onAdRewardFailed() {
            LogUtils.d(TAG, "[on RewardVideoAd onAdRewardFailed] ");
            if (adListener != null) {
                adListener.onAdRewardFailed();
            }
        }

        @Override
        public void onAdShow(AdPlatform adPlatform, String sourcePosId) {
            LogUtils.d(TAG, "[on RewardVideoAd show] adPlatform=" + adPlatform + ",sourcePosId=" + sourcePosId);
            if (adListener != null) {
                adListener.onAdShow(adPlatform, sourcePosId);
            }
        }

        @Override
        public void onVideoPlayFinish(AdPlatform adPlatform, String sourcePosId) {
            LogUtils.d(TAG, "[on RewardVideoAd onVideoPlayFinish] ");
            if (adListener != null) {
                adListener.onVideoPlayFinish(adPlatform, sourcePosId);
            }
        }

        @Override
        public void onVideoPlayStart(AdPlatform adPlatform, String sourcePosId) {
            LogUtils.d(TAG, "[on RewardVideoAd onVideoPlayStart] ");
            if (adListener != null) {
                adListener.onVideoPlayStart(adPlatform, sourcePosId);
            }
        }
    };

    /**
     * 插屏广告（原生插屏或普通插屏）的回调监听
     */
    private IInterstitialAdListener interstitialListener = new IInterstitialAdListener() {

        @Override
        public void onAdClick(AdPlatform adPlatform, String sourcePosId) {
            LogUtils.d(TAG, "[on InterstitialAd click] adPlatform=" + adPlatform + ",sourcePosId=" + sourcePosId);
            if (adListener != null) {
                adListener.onAdClick(adPlatform, sourcePosId);
            }
        }

        @Override
        public void onAdClose(AdPlatform adPlatform, String sourcePosId) {
            LogUtils.d(TAG, "[on InterstitialAd close] adPlatform=" + adPlatform + ",sourcePosId=" + sourcePosId);
            if (adListener != null) {
                adListener.onAdClose(adPlatform, sourcePosId);
            }
        }

        @Override
        public void onAdError(int errorCode, String errorMsg) {
            LogUtils.w(TAG, "[on InterstitialAd error] code=" + errorCode + ",msg=" + errorMsg);
            // Same chaining as the reward listener, so one queue can mix reward and interstitial
            // entries, and either kind can advance or end the attempt.
            if (loading) {
                // 有队列任务则继续，否则回调广告请求错误
                if (hasQueuedPlugins) {
                    loadNextPlugin();
                } else {
                    resetLoadState();
                    if (adListener != null) {
                        adListener.onAdError(1602, "[code=" + errorCode + ",msg=" + errorMsg + "]");
                    }
                }
            }
        }

        @Override
        public void onAdLoaded() {
            LogUtils.d(TAG, "[on InterstitialAd loaded] ");
            if (loading) {
                // 请求成功
                resetLoadState();
                ready = true;
                // Interstitial success reaches the caller through the same onAdLoaded as reward
                // success, so the caller cannot tell which kind loaded.
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        }

        @Override
        public void onAdReward() {
            LogUtils.d(TAG, "[on InterstitialAd onAdReward] ");
            if (adListener != null) {
                // Forwarded for interstitial entries too, so the caller's reward callbacks are
                // whatever the interstitial plugin raises.
                adListener.onAdReward();
            }
        }

        @Override
        public void onAdRewardFailed() {
            LogUtils.d(TAG, "[on InterstitialAd onAdRewardFailed] ");
            if (adListener != null) {
                adListener.onAdRewardFailed();
            }
        }

        @Override
        public void onAdShow(AdPlatform adPlatform, String sourcePosId) {
            LogUtils.d(TAG, "[on InterstitialAd show] adPlatform=" + adPlatform + ",sourcePosId=" + sourcePosId);
            if (adListener != null) {
                adListener.onAdShow(adPlatform, sourcePosId);
            }
        }
    };

    /**
     * 重置请求状态
     */
    private void resetLoadState() {
        hasQueuedPlugins = false;
        loading = false;
        // Entries still pending are dropped, so a late callback cannot resume the chain.
        pendingQueue.clear();
        // Stops the timer armed in startLoad(), so onTimeout does not fire after a success or a
        // final error.
        cancel();
    }

    /**
     * 获取列表中下一个插件，并加载
     */
    private void loadNextPlugin() {
        // poll() returns null on an empty queue, which leads to the else branch below.
        RewardVideoAdInfo info = pendingQueue.poll();
        // Checked after poll, so the flag describes only the entries behind the current one.
        if (pendingQueue.size() <= 0) {
            hasQueuedPlugins = false;
        }
        if (info != null) {
            // Detaching the previous object's listener keeps its late callbacks from advancing or
            // ending the new attempt.
            if (rewardVideoAd != null) {
                rewardVideoAd.setAdListener(null);
            }
            if (interstitialAd != null) {
                interstitialAd.setAdListener(null);
            }
            // The constructor fills in one ad object per entry, so a null reward object means the
            // interstitial object is tried instead.
            rewardVideoAd = info.getRewardVideoAd();
            if (rewardVideoAd != null) {
                rewardVideoAd.setAdListener(rewardVideoListener);
                rewardVideoAd.load();
            } else {
                interstitialAd = info.getInterstitialAd();
                // If an entry holds neither object, nothing is loaded and only the timer ends the
                // attempt.
                if (interstitialAd != null) {
                    interstitialAd.setAdListener(interstitialListener);
                    interstitialAd.load();
                }
            }
        } else {
            // Reached when the queue was already empty; loading and the timer are left as they
            // are.
            if (adListener != null) {
                adListener.onAdError(1602, "All RewardVideoAd plugin is no ad.");
            }
        }
    }

    /**
     * 开始加载缓存信息列表
     */
    private void startLoad() {
        LogUtils.d(TAG, "[Start load RewardVideoAd] ");
        // The flags are set before the first plugin load, so a callback that arrives synchronously
        // inside load() is still accepted.
        hasQueuedPlugins = true;
        loading = true;
        ready = false;
        // 超时限制
        start();
        // The timer starts before the first load, so the limit covers the whole chain of entries,
        // not each entry.
        loadNextPlugin();
    }

    /**
     * 加载超时回调
     */
    @Override
    public void onTimeout() {
        // Ends the attempt wherever the chain stands; the current plugin keeps its listener, but
        // its later load results are ignored because loading is false.
        resetLoadState();
        LogUtils.e(TAG, "[Load RewardVideoAd error] RewardVideoAd load time out.");
        if (adListener != null) {
            adListener.onAdError(1602, "RewardVideoAd load time out.");
        }
    }

    @Override
    public void destroy() {
        // Cleared first, so no callback raised while the objects are destroyed reaches the caller.
        adListener = null;
        if (rewardVideoAd != null) {
            rewardVideoAd.setAdListener(null);
            rewardVideoAd = null;
        }
        if (interstitialAd != null) {
            interstitialAd.setAdListener(null);
            interstitialAd = null;
        }
        // Every created object is destroyed, not just the current one; pluginInfos is then empty,
        // so a later load() reports the plugin-list error.
        if (pluginInfos != null) {
            for (RewardVideoAdInfo info : pluginInfos) {
                IRewardVideoAd rewardVideoAd = info.getRewardVideoAd();
                if (rewardVideoAd != null) {
                    rewardVideoAd.setAdListener(null);
                    rewardVideoAd.destroy();
                }
                IInterstitialAd interstitialAd = info.getInterstitialAd();
                if (interstitialAd != null) {
                    interstitialAd.setAdListener(null);
                    interstitialAd.destroy();
                }
            }
        }
        if (activityRef != null) {
            activityRef.clear();
        }
        if (pluginInfos != null) {
            pluginInfos.clear();
        }
        if (pendingQueue != null) {
            pendingQueue.clear();
        }
    }

    @Override
    public boolean isReady() {
        // Scans in config order and returns on the first ready object, storing it in the matching
        // field so that show() knows what to show; the call therefore also changes which object is
        // current.
        for (RewardVideoAdInfo adInfo : pluginInfos) {
            IRewardVideoAd rewardVideoAd = adInfo.getRewardVideoAd();
            if (rewardVideoAd != null && rewardVideoAd.isReady()) {
                ready = true;
                this.rewardVideoAd = rewardVideoAd;
                return true;
            }
            IInterstitialAd thirdInterstitialAd = adInfo.getInterstitialAd();
            if (thirdInterstitialAd != null && thirdInterstitialAd.isReady()) {
                ready = true;
                // The reward field is not cleared here; show() clears both fields before calling,
                // which lets its field checks pick the right kind.
                interstitialAd = thirdInterstitialAd;
                return true;
            }
        }
        return false;
    }

    @Override
    public void load() {
        // The check and start run together on the main thread, so loading is read and set on the
        // same thread that startLoad uses.
        ZeusAdsSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A second load() during an attempt gets an error and does not restart the chain.
                if (loading) {
                    LogUtils.e(TAG, "[Load RewardVideoAd error] RewardVideoAd is loading.");
                    if (adListener != null) {
                        adListener.onAdError(1602, "RewardVideoAd is loading.");
                    }
                    return;
                }
                if (pluginInfos != null && pluginInfos.size() > 0) {
                    // Cleared before refilling, so entries left from an earlier attempt are not
                    // tried twice.
                    pendingQueue.clear();
                    for (RewardVideoAdInfo info : pluginInfos) {
                        pendingQueue.add(info);
                    }
                    if (pendingQueue.size() > 0) {
                        startLoad();
                    } else {
                        LogUtils.e(TAG, "[Load RewardVideoAd error] RewardVideoAd plugin queue is null.");
                        if (adListener != null) {
                            adListener.onAdError(1602, "RewardVideoAd plugin queue is null.");
                        }
                    }
                } else {
                    LogUtils.e(TAG, "[Load RewardVideoAd error] RewardVideoAd plugin list is null.");
                    if (adListener != null) {
                        adListener.onAdError(1602, "RewardVideoAd plugin list is null.");
                    }
                }
            }
        });
    }

    @Override
    public void setAdListener(IRewardVideoAdListener adListener) {
        // Replaces the single receiver used by both inner listeners; passing null silences every
        // callback.
        this.adListener = adListener;
    }

    @Override
    public void show() {
        LogUtils.d(TAG, "[Call show RewardVideoAd] " + adPosId);
        // Runs on the caller's thread; a missing network is reported with 2004 rather than the
        // 1602 used for other failures.
        if (!NetworkUtils.isNetworkAvailable(activityRef.get())) { // 检测网络
            if (adListener != null) {
                adListener.onAdError(2004, "The network is unavailable.");
            }
            LogUtils.e(TAG, "[RewardVideoAd error] The network is unavailable.");
            return;
        }
        // Both fields are cleared so that isReady() below leaves only the chosen object set.
        rewardVideoAd = null;
        interstitialAd = null;
        // 筛选出列表中第一个准备好的插件
        // A ready flag left from onAdLoaded does not count once that ad is no longer ready.
        if (!isReady()) { // 未准备好
            if (adListener != null) {
                adListener.onAdError(1602, "The RewardVideoAd is not ready,please load ad first.");
            }
            return;
        }
        // 激励广告
        if (rewardVideoAd != null) {
            // The listener is attached again because the chosen object may never have gone through
            // loadNextPlugin, or may have been detached when the chain moved on.
            rewardVideoAd.setAdListener(rewardVideoListener);
            rewardVideoAd.show();
            // 准备状态已使用
            ready = false;
        } else if (interstitialAd != null) {
            interstitialAd.setAdListener(interstitialListener);
            interstitialAd.show();
            // 准备状态已使用
            ready = false;
        }
    }

}
