/*
 * Keeps three sets of ad configuration: bundled default, locally cached and remote. Each set is a
 * platform-to-app-id map plus an ad-type-to-position-to-unit-list map, and the class chooses which
 * set answers lookups. loadDefaultParams reads an encrypted Base64 asset, and loadAdsParams asks
 * the loader for remote and cached copies whose callbacks fill their maps. getPlatformParams picks
 * a source and, once it falls back to cache or default, latches that choice in a flag. getAdPosIds
 * only reads those flags, so it uses the remote maps until getPlatformParams has latched.
 */
package com.zeus.ads.params;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zeus.ads.api.entity.AdInitParams;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.core.entity.AdsAppIdParams;
import com.zeus.ads.core.entity.AdsParams;
import com.zeus.ads.core.entity.AdsPosIdParams;
import com.zeus.ads.core.entity.AdsUnitIdParams;
import com.zeus.ads.params2.AdsParamsLoader;
import com.zeus.ads.params2.AdsLoadCallback;
import com.zeus.core.KeyType;
import com.zeus.core.ZeusSDK;
import com.zeus.core.utils.Base64Utils;
import com.zeus.core.utils.IoUtils;
import com.zeus.core.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告参数管理器
 */
public final class AdParamsManager {

    private static final String TAG = "com.zeus.ads.a.a.a.b";

    /**
     * Each position map is keyed first by ad type and then by posId; each list holds that
     * position's units, sorted by descending weight.
     */
    private static Map<AdPlatform, AdInitParams> defaultPlatformParams = new HashMap<>();//默认的广告平台参数
    private static Map<AdType, Map<String, List<AdPosIdInfo>>> defaultAdPosMap = new HashMap<>();//默认的广告位
    private static Map<AdPlatform, AdInitParams> cachePlatformParams = new HashMap<>();//缓存的广告平台参数
    private static Map<AdType, Map<String, List<AdPosIdInfo>>> cacheAdPosMap = new HashMap<>();//缓存的广告位
    private static Map<AdPlatform, AdInitParams> remotePlatformParams = new HashMap<>();//远程的广告平台参数
    private static Map<AdType, Map<String, List<AdPosIdInfo>>> remoteAdPosMap = new HashMap<>();//远程的广告位
    /**
     * Once set, useDefault and useCache are never cleared here, so remote data that arrives later
     * is ignored for the rest of the process.
     */
    private static boolean useDefault = false; //是否使用default
    private static boolean useCache = false; //是否使用cache

    public static AdInitParams getPlatformParams(AdPlatform platform){
        AdInitParams adInitParams = null;
        // Precedence is a latched default, then a latched cache. Otherwise remote is used if both
        // remote maps are non-empty, else cache if both cache maps are non-empty, else default if
        // both default maps are non-empty, else null.
        if (useDefault) {
            adInitParams = defaultPlatformParams.get(platform);
        } else {
            if (useCache) {
                adInitParams = cachePlatformParams.get(platform);
            } else {
                // Remote use is not latched, so each call rechecks it; for example, if remote has
                // not arrived but cache has, useCache is set and remote is skipped from then on.
                if (remotePlatformParams.size() > 0 && remoteAdPosMap.size() > 0) {
                    adInitParams = remotePlatformParams.get(platform);
                } else {
                    if (cachePlatformParams.size() > 0 && cacheAdPosMap.size() > 0) {
                        LogUtils.d(TAG, "[use cache ads params] ");
                        useCache = true;
                        //采用缓存
                        adInitParams = cachePlatformParams.get(platform);
                    } else {
                        // If every source is empty, no flag is set and null is returned, so a
                        // later call can still pick remote once it arrives.
                        if (defaultPlatformParams.size() > 0 && defaultAdPosMap.size() > 0) {
                            LogUtils.d(TAG, "[use default ads params] ");
                            useDefault = true;
                            //采用默认
                            adInitParams = defaultPlatformParams.get(platform);
                        }
                    }
                }
            }
        }
        return adInitParams;
    }

    public static List<AdPosIdInfo> getAdPosIds(String posId, AdType adType){
        Map<String, List<AdPosIdInfo>> adPosInfoMap = null;
        // There is no fallback here: with no flag set it reads only remoteAdPosMap, and it returns
        // null for an unknown type or posId.
        if (useDefault) {
            adPosInfoMap = defaultAdPosMap.get(adType);
        } else {
            if (useCache) {
                adPosInfoMap = cacheAdPosMap.get(adType);
            } else {
                adPosInfoMap = remoteAdPosMap.get(adType);
            }
        }
        return adPosInfoMap != null ? adPosInfoMap.get(posId) : null;
    }

    public static void loadAdsParams(Context context) {

        LogUtils.d(TAG, "[Init ads params] ");

        LogUtils.d(TAG, "[Start load ads params] ");
        //从远程加载广告参数
        AdsParamsLoader.loadAdsParams(new AdsLoadCallback<AdsParams>() {
            @Override
            public void onSuccess(AdsParams adsParams) {
                LogUtils.d(TAG, "[Load ads params onSuccess] " + adsParams);
                if (adsParams != null) {
                    //解析远程广告参数
                    parseParams(adsParams, remotePlatformParams, remoteAdPosMap);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                LogUtils.e(TAG, "[Load ads params onFailed] code=" + code + ",msg=" + msg);
            }
        });
        //从本地缓存加载广告参数
        AdsParamsLoader.loadAdsParamsFromCache(new AdsLoadCallback<AdsParams>() {
            @Override
            public void onSuccess(AdsParams adsParams) {
                LogUtils.d(TAG, "[Load ads params from cache onSuccess] " + adsParams);
                if (adsParams != null) {
                    //解析本地缓存广告参数
                    parseParams(adsParams, cachePlatformParams, cacheAdPosMap);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                LogUtils.e(TAG, "[Load ads params from cache onFailed] code=" + code + ",msg=" + msg);
            }
        });
    }

    /**
     * Runs from attachBaseContext in the main process; if the asset is missing or unreadable, the
     * default maps stay empty and the default fallback cannot be chosen.
     */
    public static void loadDefaultParams(Context context) {
        //从assets加载默认广告参数
        AdsParams defaultParams = loadDefaultParamsFile(context, "zeus_ads_default_params");
        if (defaultParams != null) {
            //解析默认广告参数
            parseParams(defaultParams, defaultPlatformParams, defaultAdPosMap);
        }
    }

    /**
     * Reads the whole asset into memory as UTF-8 text, decrypts it with the core SDK's TYPE_B key,
     * Base64-decodes the result and parses the JSON with fastjson. Returns null on a null context,
     * an empty key, empty content or empty JSON.
     */
    private static AdsParams loadDefaultParamsFile(Context context, String fileKey) {
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        AdsParams adsParams = null;
        try {
            if(context == null || TextUtils.isEmpty(fileKey)){
                return null;
            }
            is = context.getAssets().open(fileKey);
            baos = new ByteArrayOutputStream();//缓存数组输出流
            byte[] bytes = new byte[1024];
            int len = -1;
            // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
            while((len = is.read(bytes)) != -1){
                baos.write(bytes, 0, len);
            }
            baos.flush();
            String base64Content = new String(baos.toByteArray(), "UTF-8");
            if (TextUtils.isEmpty(base64Content)) {
                LogUtils.e(TAG, "[read file error] " + fileKey);
                return adsParams;
            }
            // 解密后Base64解码
            byte[] params = Base64Utils.decode(ZeusSDK.getInstance().decryption(base64Content, KeyType.TYPE_B));
            String json = new String(params, "UTF-8");
            if (TextUtils.isEmpty(json)) {
                return adsParams;
            }
            adsParams = JSON.parseObject(json, AdsParams.class);
            LogUtils.d(TAG, "[load default ads params success] " + adsParams);
        } catch(Exception e) {
            LogUtils.w(TAG, "[file not found] " + fileKey);
        } finally {
            // Both streams are closed on every path, including the early returns inside the try.
            IoUtils.close(baos); // 关闭输出流
            IoUtils.close(is); // 关闭输入流
        }
        return adsParams;
    }

    /**
     * Merges adsParams into the two given maps; a null list or a null target map skips only that
     * half of the merge.
     */
    private static void parseParams(AdsParams adsParams,  Map<AdPlatform, AdInitParams> platformParamsMap, Map<AdType, Map<String, List<AdPosIdInfo>>> adPosParamsMap) {

        if (adsParams == null) {
            return;
        }
        //解析adParam节点的广告平台参数
        List<AdsAppIdParams> adParams = adsParams.getAdParam();
        if (adParams != null && platformParamsMap != null) {
            for (AdsAppIdParams appIdParams : adParams) {
                String adPlat = appIdParams.getAdPlat();
                String adAppId = appIdParams.getAdAppId();
                String adAppKey = appIdParams.getAdAppKey();
                // Entries missing a platform name or app id, or naming a platform that
                // getAdPlatform does not recognise, are dropped, while the app key may be empty. A
                // repeated platform overwrites the earlier entry, so the last one wins.
                if (!TextUtils.isEmpty(adPlat) && !TextUtils.isEmpty(adAppId)) {
                    //广告平台
                    AdPlatform platform = AdPlatform.getAdPlatform(adPlat);
                    if (platform != null) {
                        AdInitParams adInitParams = new AdInitParams();
                        adInitParams.setAdPlatform(platform);
                        adInitParams.setAppId(adAppId);
                        adInitParams.setAppKey(adAppKey);
                        platformParamsMap.put(platform, adInitParams);
                    }
                }
            }
        }
        //解析adPos节点的广告位参数
        List<AdsPosIdParams> posIdParams = adsParams.getAdPos();
        if (posIdParams != null && adPosParamsMap != null) {
            for (AdsPosIdParams adPos : posIdParams ) {
                //解析广告类型
                String adType = adPos.getShowType();
                String posId = adPos.getPosId();
                String scene = adPos.getScene();
                List<AdsUnitIdParams> unitParams = adPos.getAdUnit();
                // A position needs a show type, posId, scene and unit list, and each of its units
                // inherits the position's scene.
                if (!TextUtils.isEmpty(adType) && !TextUtils.isEmpty(posId) && !TextUtils.isEmpty(scene) && unitParams != null) {
                    AdType type = AdType.getAdType(adType);
                    if (type != null) {
                        Map<String, List<AdPosIdInfo>> posInfoMap = adPosParamsMap.get(type);
                        if (posInfoMap == null) {
                            posInfoMap = new HashMap<>();
                            adPosParamsMap.put(type, posInfoMap);
                        }
                        // The list is built fresh, so a repeated posId under the same type
                        // replaces the previous list instead of adding to it.
                        List<AdPosIdInfo> adPosIdInfos = new ArrayList<>();
                        //解析广告位列表
                        for (AdsUnitIdParams idParams : unitParams) {
                            String adPlat = idParams.getAdPlat();
                            String unitType = idParams.getType();
                            String unitId = idParams.getUnitId();
                            int weight = idParams.getWeight();
                            String idParamsTitle = idParams.getTitle();
                            String idParamsDesc = idParams.getContent();
                            if (!TextUtils.isEmpty(adPlat) && !TextUtils.isEmpty(unitType)
                                    && !TextUtils.isEmpty(unitId)) {
                                AdPlatform adPlatform = AdPlatform.getAdPlatform(adPlat);
                                AdType unitAdType = AdType.getAdType(unitType);
                                // A unit's own type is resolved separately and may differ from the
                                // position's show type; the unit is kept under the position's
                                // type.
                                if (adPlatform != null && unitAdType != null) {
                                    AdPosIdInfo adPosIdInfo = new AdPosIdInfo();
                                    //广告平台
                                    adPosIdInfo.setAdPlatform(adPlatform);
                                    //广告类型
                                    adPosIdInfo.setAdType(unitAdType);
                                    //广告单元ID
                                    adPosIdInfo.setAdPosId(unitId);
                                    //广告场景
                                    adPosIdInfo.setScene(scene);
                                    //广告单元权重
                                    adPosIdInfo.setWeight(weight);
                                    //广告单元标题
                                    adPosIdInfo.setTitle(idParamsTitle);
                                    //广告单元描述
                                    adPosIdInfo.setDesc(idParamsDesc);
                                    //添加广告位集合
                                    adPosIdInfos.add(adPosIdInfo);
                                }
                            }
                        }
                        // Positions with no valid unit are not stored, so any existing entry for
                        // that posId stays untouched. For example, units with weights 1, 5 and 3
                        // are stored in the order 5, 3, 1.
                        if (adPosIdInfos.size() > 0) {
                            //按权重降序
                            Collections.sort(adPosIdInfos);
                            posInfoMap.put(posId, adPosIdInfos);
                        }
                    }
                }

            }
        }

    }

}
