/*
 * Static request helper that gives the SDK's HTTP calls common headers and URLs. init must run
 * first: it stores the application context, builds the Self-Agent and Custom-UA strings, passes
 * them to LoginManager, and resets HttpManager. The get and post entry points go through
 * buildAndGet or buildAndPost, which add those two headers plus the session token before handing
 * off to HttpManager. Relative paths from configuration become absolute https URLs through
 * toFullUrl.
 */
package com.zeus.core.api2;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import com.zeus.core.ZeusSDK;
import com.zeus.core.callback.Callback;
import com.zeus.core.callback.RequestCallback;
import com.zeus.core.config.GlobalConfig;
import com.zeus.core.d.login.LoginManager;
import com.zeus.core.image.BitmapCallback;
import com.zeus.core.image.HttpManager;
import com.zeus.core.utils.AppUtils;
import com.zeus.core.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public final class RequestHelper {
    private static final String TAG = "com.zeus.core.d.j.b";

    /**
     * All of these are set only by init; before that they are null, and the headers built from
     * them carry null values.
     */
    private static Context appContext;
    private static String uuidNote;
    private static String packageName;
    private static String appVersion;
    private static String selfAgent;
    private static String userAgent;

    public static String toFullUrl(String url) {
        if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
            String confUrl = GlobalConfig.getHost();
            url = "https://" + (TextUtils.isEmpty(confUrl) ? "reports.sdkhost.example" : confUrl) + url;
        }
        return url;
    }

    public static void cancelPending() {
        HttpManager.getInstance().cancelAll();
    }

    /**
     * The order matters: packageName, appVersion and uuidNote must be set before buildUserAgent
     * reads them. Calling cancelAll before HttpManager.init drops requests still pending from any
     * earlier initialisation.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
        uuidNote = "getUUID is deprecated";
        packageName = context.getPackageName();
        appVersion = AppUtils.handleVersionName(AppUtils.getAppVersionName(context));
        selfAgent = buildSelfAgent();
        userAgent = buildUserAgent();
        LoginManager.setHeaders(selfAgent, userAgent);
        HttpManager.getInstance().cancelAll();
        HttpManager.getInstance().init(context);
    }

    /**
     * Both the request start and the result delivery are posted to the main thread. A failure
     * reaches the callback as code -1 with an empty message, and a null callback is ignored.
     */
    public static void loadBitmap(final String url, final Callback<Bitmap> callback) {
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                HttpManager.getInstance().loadBitmap(url, new BitmapCallback() {
                    @Override
                    public void onSuccess(final Bitmap bitmap) {
                        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onSuccess(bitmap);
                                }
                            }
                        });
                    }
                    @Override
                    public void onFailure() {
                        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onFailed(-1, "");
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Looks the notation up in the global configuration and makes the result absolute; a missing
     * entry yields "" rather than null.
     */
    private static String resolveUrl(String notation) {
        String url = GlobalConfig.getEntry(notation);
        if (!TextUtils.isEmpty(url)) {
            return toFullUrl(url);
        }
        return "";
    }

    public static String resolveUrlOrEmpty(String notation) {
        if (!TextUtils.isEmpty(notation)) {
            return resolveUrl(notation);
        }
        return "";
    }

    /**
     * Passing null headers makes buildAndGet create a fresh map instead of writing into a caller's
     * map.
     */
    public static void get(String url, RequestCallback callback) {
        getWithHeaders(url, null, callback);
    }

    public static void postWithParams(String url, String params, RequestCallback callback) {
        post(url, params, null, callback);
    }

    public static void getWithHeaders(String url, Map<String, String> headers, RequestCallback callback) {
        buildAndGet(url, headers, callback);
    }

    public static void post(String url, String params, Map<String, String> headers, RequestCallback callback) {
        buildAndPost(url, params, headers, callback);
    }

    /**
     * The caller's map is modified in place, and any Self-Agent or Custom-UA values the caller put
     * there are overwritten.
     */
    private static void buildAndPost(final String url, final String params, final Map<String, String> headers, final RequestCallback callback) {
        Map<String, String> requestHeaders = headers;
        if (requestHeaders == null) {
            requestHeaders = new HashMap<String, String>();
        }
        requestHeaders.put("Self-Agent", selfAgent);
        requestHeaders.put("Custom-UA", userAgent);
        // the login request itself is sent without a session token
        if (url != null && !url.contains("/api/client/user/login")) {
            requestHeaders.put("token", LoginManager.getSessionId(appContext));
        }
        HttpManager.getInstance().post(url, params, requestHeaders, callback);
    }

    /**
     * This is the GET counterpart of buildAndPost. It follows the same header rules and also
     * writes into the caller's map.
     */
    private static void buildAndGet(final String url, final Map<String, String> headers, final RequestCallback callback) {
        Map<String, String> requestHeaders = headers;
        if (requestHeaders == null) {
            requestHeaders = new HashMap<String, String>();
        }
        requestHeaders.put("Self-Agent", selfAgent);
        requestHeaders.put("Custom-UA", userAgent);
        // This is a substring test, so any URL that contains the login path, with or without a
        // query, is sent without a token; a null URL gets no token but is still passed to
        // HttpManager.
        if (url != null && !url.contains("/api/client/user/login")) {
            requestHeaders.put("token", LoginManager.getSessionId(appContext));
        }
        HttpManager.getInstance().get(url, requestHeaders, callback);
    }

    /**
     * Builds nine slash-separated fields: AresSDK, app key, package, uuidNote, SDK version, pay
     * platform, channel, app version and publish channel. The replace call removes every "v" in
     * the SDK version, not only a leading one, so "v1.2.3" becomes "1.2.3".
     */
    private static String buildUserAgent() {
        StringBuilder builder = new StringBuilder();

        builder.append("AresSDK");
        builder.append("/");
        builder.append(GlobalConfig.getAppKey());
        builder.append("/");
        builder.append(packageName);
        builder.append("/");
        builder.append(uuidNote);
        builder.append("/");
        builder.append(ZeusSDK.getInstance().getZeusSdkVersionName().replace("v", ""));
        builder.append("/");
        builder.append(GlobalConfig.getPayPlatform());
        builder.append("/");
        builder.append(GlobalConfig.getChannel());
        builder.append("/");
        builder.append(appVersion);
        builder.append("/");
        builder.append(GlobalConfig.getPublishChannel());

        LogUtils.d(TAG, "[Custom-UA] " + builder.toString());

        return builder.toString();
    }

    /**
     * The Android release number is appended without a separator, so release "13", manufacturer M
     * and model X give "Android13/AresSDK/M/X".
     */
    private static String buildSelfAgent() {
        StringBuilder builder = new StringBuilder();
        builder.append("Android");
        builder.append(Build.VERSION.RELEASE);
        builder.append("/");
        builder.append("AresSDK");
        builder.append("/");
        builder.append(Build.MANUFACTURER);
        builder.append("/");
        builder.append(Build.MODEL);

        LogUtils.d(TAG, "[Self-Agent] " + builder.toString());

        return builder.toString();
    }
}
