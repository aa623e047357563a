/*
 * Fetches the ad configuration from a server as JSON and hands it to a callback as an AdsParams
 * object, with a local-cache fallback. loadAdsParams builds a GET URL carrying the URL-encoded app
 * key and channel name and parses the response body. When both of the body's lists are non-empty,
 * it stores the raw text under the cache key zeus_ads_params_cache. loadAdsParamsFromCache reads
 * that same key back synchronously, so it can only return what an earlier network load saved.
 */
package com.zeus.ads.params2;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zeus.ads.core.entity.AdsAppIdParams;
import com.zeus.ads.core.entity.AdsParams;
import com.zeus.ads.core.entity.AdsPosIdParams;
import com.zeus.core.ZeusSDK;
import com.zeus.core.cache.ZeusCache;
import com.zeus.core.callback.RequestCallback;
import com.zeus.core.api2.RequestHelper;
import com.zeus.core.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class AdsParamsLoader {

    private static final String TAG = "com.zeus.ads.a.b.b";

    /**
     * 从服务器加载广告配置信息
     */
    public static void loadAdsParams(final AdsLoadCallback<AdsParams> callback) {
        // 拼接广告配置请求地址
        String url = RequestHelper.toFullUrl("/api/client/v1/direct/iaa/adconf");
        // An empty URL from toFullUrl means no request is sent and the callback is never called.
        if (!TextUtils.isEmpty(url)) {
            try {
                // Both values are encoded as UTF-8 so that characters such as & or spaces cannot
                // break the query string; the result has the form base?appKey=...&channel=...
                url = new StringBuilder(url).append("?").append("appKey=")
                        .append(URLEncoder.encode(ZeusSDK.getInstance().getAppKey(), "UTF-8")).append("&")
                        .append("channel=").append(URLEncoder.encode(ZeusSDK.getInstance().getChannelName(), "UTF-8"))
                        .toString();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The callback below is driven by RequestHelper; every branch of it either reports
            // success or calls onFailed, each time only if a callback was given.
            RequestHelper.getWithHeaders(url, null, new RequestCallback() {
                @Override
                public void onSuccess(String data) {
                    LogUtils.d(TAG, "[load ads params result] " + data);
                    if (!TextUtils.isEmpty(data)) {
                        // A malformed body is reported as a null result, as the cache path does.
                        AdsParams adsParams = null;
                        try {
                            adsParams = JSON.parseObject(data, AdsParams.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (adsParams != null) {
                            List<AdsAppIdParams> adParams = adsParams.getAdParam();
                            List<AdsPosIdParams> adPosParams = adsParams.getAdPos();
                            // Caching needs both adParam and adPos to be non-empty, yet the
                            // callback still gets the parsed object; for example, a body whose
                            // adPos list is empty is delivered to onSuccess but leaves the
                            // previous cache entry untouched.
                            if (adParams != null && adParams.size() > 0
                                    && adPosParams != null && adPosParams.size() > 0) {
                                // 将广告配置信息缓存到本地，以便下次使用。
                                ZeusCache.getInstance().saveString("zeus_ads_params_cache", data);
                            }
                            if (callback != null) {
                                callback.onSuccess(adsParams);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailed(-1, "load ads params failed,adsParams is null");
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailed(-1, "load ads params failed,data is null");
                        }
                    }
                }

                @Override
                public void onFailed(int errorCode, String errorMessage) {
                    LogUtils.e(TAG, "[load ads params failed] code=" + errorCode + ",msg=" + errorMessage);
                    if (callback != null) {
                        callback.onFailed(errorCode, errorMessage);
                    }
                }
            });
        }
    }

    /**
     * 从本地获取缓存的广告配置信息
     */
    public static void loadAdsParamsFromCache(final AdsLoadCallback<AdsParams> callback) {
        // Set only after a parsed object was delivered, so an empty cache entry, a null parse
        // result or a parse exception all end in the single onFailed call below with code -1.
        boolean isSuccess = false;
        try {
            String data = ZeusCache.getInstance().getString("zeus_ads_params_cache");
            if (!TextUtils.isEmpty(data)) {
                AdsParams adsParams = JSON.parseObject(data, AdsParams.class);
                if (adsParams != null) {
                    if (callback != null) {
                        callback.onSuccess(adsParams);
                    }
                    isSuccess = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!isSuccess) {
            if (callback != null) {
                callback.onFailed(-1, "load ads params failed from cache.");
            }
        }
    }
}
