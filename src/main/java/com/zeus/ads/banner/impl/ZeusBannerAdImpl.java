/*
 * Loads one banner by trying the configured third-party ad platforms in turn until one succeeds.
 * The constructor turns the placement config for a source position id into an ordered list of
 * plugin banner ads, and each ad gets a cached container view. load() copies that list into
 * pendingQueue, and loadNextPlugin() loads one ad at a time: pluginListener moves to the next ad
 * on an error and finishes on success, while the inherited timeout ends the attempt. The loading
 * and tryingFallback flags, currentAd and the container fields are shared by these paths.
 * destroy() detaches and destroys every ad and releases the cached containers.
 */
package com.zeus.ads.banner.impl;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zeus.ads.ZeusAdsSDK;
import com.zeus.ads.api.banner.BannerGravity;
import com.zeus.ads.api.banner.IBannerAd;
import com.zeus.ads.api.banner.IBannerAdListener;
import com.zeus.ads.api.banner.IZeusBannerAd;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.IAdPlugin;
import com.zeus.ads.params.AdParamsManager;
import com.zeus.ads.params.AdPosIdInfo;
import com.zeus.ads.plugin.PluginManager;
import com.zeus.ads.plugin.TimeoutCallback;
import com.zeus.core.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 横幅广告
 */
public class ZeusBannerAdImpl extends TimeoutCallback implements IZeusBannerAd {
    private static final String TAG = ZeusBannerAdImpl.class.getName();
    private IBannerAdListener adListener;
    /**
     * Candidates in config order, which is also the fallback order; it holds only entries whose
     * plugin returned an ad object.
     */
    private List<BannerAdInfo> pluginInfos;// 广告列表
    /**
     * Refilled from pluginInfos on every accepted load, drained by one entry per attempt in
     * loadNextPlugin, and emptied by resetLoadState.
     */
    private ConcurrentLinkedQueue<BannerAdInfo> pendingQueue;// 待处理队列
    /**
     * True from startLoad until success, the final error or timeout; while it is false,
     * pluginListener ignores load and error callbacks, and while it is true, load() rejects a new
     * call.
     */
    private boolean loading;// 加载中状态
    private boolean loaded;//已经加载
    /**
     * True while candidates remain after the current one, so an error moves on to the next
     * candidate instead of ending the load.
     */
    private boolean tryingFallback;// 失败轮询标记
    /**
     * The only ad whose callbacks reach pluginListener; the previous one is detached whenever this
     * changes.
     */
    private IBannerAd currentAd;// 当前广告实例
    /**
     * Keyed by "RelativeLayout" or "FrameLayout", so every ad that needs the same kind of
     * container shares one view.
     */
    private Map<String, ViewGroup> containerCache;// 容器缓存,按容器类型复用
    private ViewGroup staleContainer;// 老化容器,转换到新容器后,延后销毁
    private ViewGroup container;// 当前容器,重复利用
    private WeakReference<Activity> activityRef;

    /**
     * One listener moves between candidates: load and error callbacks drive the fallback steps,
     * and show, click and close events go to the client listener unchanged.
     */
    private IBannerAdListener pluginListener = new IBannerAdListener() {
        @Override
        public void onAdLoaded() {
            LogUtils.d(TAG, "[on BannerAd loaded] ");
            // Only a success during an active load counts, so a late success after a timeout or a
            // final error reaches no one.
            if (loading) {
                // 加载完成
                resetLoadState();
                loaded = true;
                // 回调成功
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        }

        @Override
        public void onAdClick(AdPlatform adPlatform, String posId) {
            LogUtils.d(TAG, "[on BannerAd click]"
                    + " adPlatform=" + adPlatform
                    + ",sourcePosId=" + posId);
            if (adListener != null) {
                adListener.onAdClick(adPlatform, posId);
            }
        }

        @Override
        public void onAdShow(AdPlatform adPlatform, String posId) {
            LogUtils.d(TAG, "[on BannerAd show]"
                    + " adPlatform=" + adPlatform
                    + ",sourcePosId=" + posId);
            if (adListener != null) {
                adListener.onAdShow(adPlatform, posId);
            }
        }

        @Override
        public void onAdError(int code, String msg) {
            LogUtils.w(TAG, "[on BannerAd error]"
                    + " code=" + code
                    + ",msg=" + msg);
            // Errors outside an active load, such as a late one after a timeout, are dropped.
            if (!loading) {
                return;
            }

            // 加载出错
            if (tryingFallback) {
                // 加载下一个插件
                loadNextPlugin();
            } else {
                // 轮询结束,终止
                resetLoadState();
                if (adListener != null) {
                    // The last candidate's own code and message are wrapped under code 1302, e.g.
                    // code 3 with message "x" gives "[code=3,msg=x]".
                    adListener.onAdError(1302,
                            "[code=" + code + ",msg=" + msg + "]");
                }
            }
        }

        @Override
        public void onAdClose(AdPlatform adPlatform, String posId) {
            LogUtils.d(TAG, "[on BannerAd close]"
                    + " adPlatform=" + adPlatform
                    + ",sourcePosId=" + posId);
            if (adListener != null) {
                adListener.onAdClose(adPlatform, posId);
            }
        }
    };

    /**
     * Builds every candidate ad up front, so load() only picks among them. The activity is held
     * through a WeakReference, and createContainer returns null once it has been collected.
     */
    public ZeusBannerAdImpl(Activity activity, String sourcePosId, BannerGravity gravity) {
        LogUtils.d(TAG, "[Create ZeusBannerAd] " + sourcePosId);

        this.activityRef = new WeakReference<>(activity);
        this.pluginInfos = new ArrayList<>();
        this.containerCache = new HashMap<String, ViewGroup>(2);

        // 广告平台id配置信息
        List<AdPosIdInfo> posInfoList = AdParamsManager.getAdPosIds(sourcePosId, AdType.BANNER);
        LogUtils.d(TAG, "[Get third BannerAd config] " + posInfoList);
        // A missing or empty config leaves pluginInfos empty, and every load() then reports an
        // error.
        if (posInfoList != null && posInfoList.size() > 0) {

            // 注册的广告插件
            Map<AdPlatform, IAdPlugin> adPlugins = PluginManager.getPlugins();
            if (adPlugins != null) {

                // 按照配置顺序创建广告对象
                AdPlatform adPlatform;
                AdType adType;
                String adPosId;
                String scene;
                IAdPlugin adPlugin;
                IBannerAd bannerAd;
                BannerAdInfo bannerInfo;
                // Config order sets fallback order; an entry is skipped when no plugin is
                // registered for its platform or the plugin does not support its type.
                for (AdPosIdInfo posInfo : posInfoList) {
                    // 广告平台
                    adPlatform = posInfo.getAdPlatform();
                    // 广告类型
                    adType = posInfo.getAdType();
                    // 广告位id
                    adPosId = posInfo.getAdPosId();
                    // 场景
                    scene = posInfo.getScene();
                    // 对应的广告插件
                    adPlugin = adPlugins.get(adPlatform);

                    LogUtils.d(TAG, "[Start create third BannerAd] "
                            + "adPlatform=" + adPlatform
                            + ",adType=" + adType);
                    if (adPlugin == null) {
                        LogUtils.w(TAG, "[Create third BannerAd failed] Not found BannerAd plugin:"
                                + adPlatform);
                        continue;
                    }
                    if (!adPlugin.isSupport(adType)) {
                        LogUtils.w(TAG, "[Create third BannerAd failed]"
                                + " The ad plugin is not support AdType:" + adType);
                        continue;
                    }

                    LogUtils.d(TAG, "[Start create third BannerAd object]"
                            + " adPlatform=" + adPlatform
                            + ",adType=" + adType);
                    // The container is made before the type check, and BOTTOM maps to
                    // Gravity.BOTTOM while any other gravity maps to Gravity.TOP; the local
                    // container here hides the field of the same name.
                    bannerAd = null;
                    // 创建容器view
                    ViewGroup container = createContainer(adPlugin.getAdPlatform(),
                            gravity == BannerGravity.BOTTOM ? Gravity.BOTTOM : Gravity.TOP);
                    // Only NATIVE_BANNER and BANNER produce an ad, and a null ad from the plugin
                    // drops the entry without any callback.
                    if (adType == AdType.NATIVE_BANNER) {
                        // 原生横幅广告对象
                        bannerAd = adPlugin.createNativeBannerAd(activity, adPosId, container,
                                scene);
                        if (bannerAd != null) {
                            // 横幅广告信息
                            bannerInfo = new BannerAdInfo();
                            bannerInfo.setAdPlatform(adPlatform);
                            bannerInfo.setAdPosId(adPosId);
                            bannerInfo.setBannerAd(bannerAd);
                            this.pluginInfos.add(bannerInfo);
                            LogUtils.d(TAG, "[Create third NativeBannerAd object success]"
                                    + " adPlatform=" + adPlatform
                                    + ",adType=" + adType);
                        }
                    } else if (adType == AdType.BANNER) {
                        // 横幅广告对象
                        bannerAd = adPlugin.createBannerAd(activity, adPosId, container, scene);
                        if (bannerAd != null) {
                            // 横幅广告信息
                            bannerInfo = new BannerAdInfo();
                            bannerInfo.setAdPlatform(adPlatform);
                            bannerInfo.setAdPosId(adPosId);
                            bannerInfo.setBannerAd(bannerAd);
                            this.pluginInfos.add(bannerInfo);
                            LogUtils.d(TAG, "[Create third BannerAd object success]"
                                    + " adPlatform=" + adPlatform
                                    + ",adType=" + adType);
                        }
                    }
                }
            }
        }
        // Only logged here; the client hears of it when load() is called.
        if (this.pluginInfos.size() == 0) {
            LogUtils.e(TAG, "[BannerAd error] BannerAd plugin list is null.");
        }

        // Made last, but still before any load() can use it.
        this.pendingQueue = new ConcurrentLinkedQueue<BannerAdInfo>();
    }

    /**
     * Order matters: hide() runs first while currentAd and container are still set, the client
     * listener is cleared so no later callback escapes, every candidate is detached and destroyed,
     * and the activity is read before its reference is cleared because releaseContainers needs it.
     */
    @Override
    public void destroy() {
        hide();
        this.adListener = null;

        if (this.currentAd != null) {
            this.currentAd.hide();
            this.currentAd.setAdListener(null);
            this.currentAd = null;
        }

        if (this.pluginInfos != null) {
            for (BannerAdInfo info : this.pluginInfos) {
                IBannerAd ad = info.getBannerAd();
                if (ad != null) {
                    ad.setAdListener(null);
                    ad.hide();
                    ad.destroy();
                }
            }
        }

        // 销毁容器
        Activity activity = null;
        // If the activity is already gone, releaseContainers does nothing and the container views
        // stay as they are.
        if (this.activityRef != null) {
            activity = this.activityRef.get();
        }
        releaseContainers(activity);
        if (this.activityRef != null) {
            this.activityRef.clear();
        }
        if (this.pluginInfos != null) {
            this.pluginInfos.clear();
        }
        if (this.pendingQueue != null) {
            this.pendingQueue.clear();
        }
    }

    /**
     * Empties the current container and sets it GONE, but leaves it attached and cached; a stale
     * container is not touched.
     */
    @Override
    public void hide() {
        if (this.currentAd != null) {
            this.currentAd.hide();
        }
        if (this.container != null) {
            this.container.removeAllViews();
            this.container.setVisibility(View.GONE);
        }
    }

    /**
     * The checks and the start run on the main thread; each of the three rejections reports code
     * 1302 and leaves any current load alone.
     */
    @Override
    public void load() {
        ZeusAdsSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (loading) {
                    LogUtils.e(TAG, "[Load BannerAd error] BannerAd is loading.");
                    if (adListener != null) {
                        adListener.onAdError(1302,
                                "BannerAd is loading.");
                    }
                } else if (pluginInfos == null || pluginInfos.size() <= 0) {
                    LogUtils.e(TAG, "[Load BannerAd error] BannerAd plugin list is null.");
                    if (adListener != null) {
                        adListener.onAdError(1302,
                                "BannerAd plugin list is null.");
                    }
                } else {
                    // Each accepted call refills the queue from the first candidate, so a retry
                    // starts again in config order.
                    pendingQueue.clear();
                    for (BannerAdInfo info : pluginInfos) {
                        pendingQueue.add(info);
                    }
                    if (pendingQueue.size() > 0) {
                        // 启动广告加载
                        startLoad();
                    } else {
                        LogUtils.e(TAG, "[Load BannerAd error] BannerAd plugin queue is null.");
                        if (adListener != null) {
                            adListener.onAdError(1302,
                                    "BannerAd plugin queue is null.");
                        }
                    }
                }
            }
        });
    }

    @Override
    public void setAdListener(IBannerAdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Ends an attempt: clearing the queue and tryingFallback stops further candidates, and
     * cancel() pairs with the start() in startLoad.
     */
    private void resetLoadState() {
        this.tryingFallback = false;
        this.loading = false;
        this.pendingQueue.clear();
        cancel();
    }

    /**
     * The flags are set before the first candidate loads, so a plugin that calls back during
     * load() is not ignored by the loading check.
     */
    private void startLoad() {
        LogUtils.d(TAG, "[Start load BannerAd] ");
        this.tryingFallback = true;
        this.loading = true;
        start();
        loadNextPlugin();
    }

    /**
     * Inherited timeout hook; after the reset, loading is false, so any later callback from the
     * pending candidate is ignored.
     */
    @Override
    public void onTimeout() {
        resetLoadState();
        LogUtils.e(TAG, "[Load BannerAd error] BannerAd load time out.");
        if (adListener != null) {
            adListener.onAdError(1302, "BannerAd load time out.");
        }
    }

    /**
     * With candidates A and B, load queues [A,B]. Polling A leaves one entry, so the flag stays
     * true. When A fails, polling B leaves none, so the flag becomes false. When B fails,
     * onAdError reports the final error.
     */
    private void loadNextPlugin() {
        BannerAdInfo info = pendingQueue.poll();
        if (pendingQueue.size() <= 0) {
            tryingFallback = false;
        }
        if (info != null) {
            // 上一次广告对象,取消监听器
            if (currentAd != null) {
                // The previous candidate is detached so a late callback from it cannot move this
                // load forward or finish it.
                currentAd.setAdListener(null);
            }
            currentAd = info.getBannerAd();
            if (currentAd != null) {
                currentAd.setAdListener(pluginListener);
                currentAd.load();
            }
        } else {
            // 全部插件都加载失败
            if (adListener != null) {
                adListener.onAdError(1302,
                        "All BannerAd plugin is no ad.");
            }
        }
    }

    /**
     * Returns the shared container for the platform's kind, attached at the top or bottom centre,
     * or null when the activity is gone or the window cannot be added; it also makes the result
     * the current container.
     */
    private ViewGroup createContainer(AdPlatform adPlatform, int gravity) {
        ViewGroup result = null;
        if (this.activityRef == null) {
            return result;
        }
        Activity activity = this.activityRef.get();
        if (activity == null) {
            return result;
        }
        FrameLayout frameLayout = activity.getWindow().getDecorView()
                .findViewById(android.R.id.content);
        // GDT_AD and UC_AD get a RelativeLayout added as its own window through WindowManager;
        // every other platform gets a FrameLayout inside the activity's content view.
        if (adPlatform == AdPlatform.GDT_AD ||
                adPlatform == AdPlatform.UC_AD) {
            // 对于gdt和uc广告,使用添加到WindowManager的RelativeLayout容器
            result = containerCache.get("RelativeLayout");
            if (result == null) {
                result = new RelativeLayout(activity);
                containerCache.put("RelativeLayout", result);
            }
            int layoutGravity;
            if (gravity == Gravity.TOP) {
                layoutGravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            } else { // Gravity.BOTTOM
                layoutGravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            }
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // 宽度
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            // 高度
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // 设置对齐方式
            params.gravity = layoutGravity;
            // FLAG_NOT_FOCUSABLE keeps this banner window from taking key focus from the activity.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_FULLSCREEN;
            // 获取 WindowManager
            WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                try {
                    // A cached view still attached is removed first so it can be added again with
                    // the new gravity; any failure returns null, while the view stays cached.
                    if (result.getParent() != null) {
                        windowManager.removeView(result);
                    }
                    windowManager.addView(result, params);
                } catch (Exception e) {
                    e.printStackTrace();
                    result = null;
                }
            } else {
                result = null;
            }
        } else {
            // 对于其它广告,使用FrameLayout容器
            result = containerCache.get("FrameLayout");
            if (result == null) {
                result = new FrameLayout(activity);
                containerCache.put("FrameLayout", result);
            }
            // 父容器相对位置
            int layoutGravity;
            if (gravity == Gravity.TOP) {
                layoutGravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            } else { // Gravity.BOTTOM
                layoutGravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            }
            // Removing and re-adding moves the cached FrameLayout to the new gravity; removeView
            // does nothing if it is not yet a child.
            frameLayout.removeView(result);
            frameLayout.addView(result, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, layoutGravity));
        }

        // 清除上一次的容器,置为'老化状态'
        this.staleContainer = null;
        // Only the container just before this one is kept as stale. Example: with config [GDT_AD,
        // another platform], the first call makes the RelativeLayout current; the second returns
        // the FrameLayout, so the RelativeLayout is set GONE and becomes staleContainer.
        if (this.container != null &&
                !this.container.equals(result)) {
            // 隐藏容器,避免影响其它正在使用容器的广告
            this.container.setVisibility(View.GONE);
            // 置为'老化状态'
            this.staleContainer = this.container;
        }
        // A null result also clears container, so hide() then has nothing to empty.
        this.container = result;
        // 显示当前容器
        if (this.container != null) {
            this.container.setVisibility(View.VISIBLE);
        }
        return result;
    }

    /**
     * Does nothing for a null activity; otherwise it drops both cached containers and clears
     * container or staleContainer when it held one of them.
     */
    public void releaseContainers(Activity activity) {
        if (activity != null) {
            // 用于横幅广告的容器
            FrameLayout frameLayout = activity.getWindow().getDecorView()
                    .findViewById(android.R.id.content);

            // 移除FrameLayout容器
            ViewGroup oldContainer = containerCache.remove("FrameLayout");
            // Only a container that is still attached is emptied and detached; one with no parent
            // is just dropped from the cache.
            if (oldContainer != null &&
                    oldContainer.getParent() != null) {
                oldContainer.removeAllViews();
                frameLayout.removeView(oldContainer);
                if (oldContainer.equals(this.staleContainer)) {
                    this.staleContainer = null;
                } else if (oldContainer.equals(this.container)) {
                    this.container = null;
                }

            }
            // 移除RelativeLayout容器
            oldContainer = containerCache.remove("RelativeLayout");
            if (oldContainer != null &&
                    oldContainer.getParent() != null) {
                oldContainer.removeAllViews();
                WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                if (windowManager != null) {
                    // A failed window removal is printed, and the release goes on.
                    try {
                        windowManager.removeView(oldContainer);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (oldContainer.equals(this.staleContainer)) {
                    this.staleContainer = null;
                } else if (oldContainer.equals(this.container)) {
                    this.container = null;
                }
            }

            // Any container still held whose context hash equals the activity's is emptied and
            // dropped as well; this covers a cached view with no parent, which the steps above did
            // not clear.
            if (this.container != null &&
                    this.container.getContext() != null &&
                    this.container.getContext().hashCode() == activity.hashCode()) {
                this.container.removeAllViews();
                this.container = null;
            }
            if (this.staleContainer != null &&
                    this.staleContainer.getContext() != null &&
                    this.staleContainer.getContext().hashCode() == activity.hashCode()) {
                this.staleContainer.removeAllViews();
                this.staleContainer = null;
            }
        }
    }
}
