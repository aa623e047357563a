/*
 * Singleton front for HTTP calls and image loading built on Volley. init builds two request
 * queues. One serves get and post: its HTTPS connections trust the certificate from
 * CertificateProvider and accept only the sdk-host.example domain. The other is a plain queue
 * behind the ImageLoader, which shares ImageCacheManager's cache. get and post wrap each call in a
 * GzipStringRequest and turn its result into RequestCallback onSuccess or onFailed codes. Every
 * queued request carries the same tag, so cancelAll and release can cancel them together.
 */
package com.zeus.core.image;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.zeus.core.callback.RequestCallback;
import com.zeus.core.api2.CertificateProvider;
import com.zeus.core.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * description：访问网络管理
 */
public class HttpManager {

    /**
     * Also the tag set on every request, so cancelling by it stops all requests this manager
     * queued.
     */
    private static final String TAG = "com.zeus.core.d.j.e.f";

    private static HttpManager INSTANCE;

    private RequestQueue requestQueue;

    private ImageLoader imageLoader;

    private HttpManager() {
        requestQueue = null;
    }

    /**
     * Lazily created singleton. init must run before any request: until then get/post are
     * silently dropped and imageLoader is null.
     */
    public static HttpManager getInstance() {
        if (INSTANCE == null) {
            synchronized (LOCK) {
                // The second null check inside the lock stops a thread that waited on LOCK from
                // creating a second instance.
                if (INSTANCE == null) {
                    INSTANCE = new HttpManager();
                }
            }
        }
        return INSTANCE;
    }

    private static final Object LOCK = new Object();

    /**
     * Builds a TLS socket factory that trusts only the single certificate read from
     * CertificateProvider. Any failure along the way is logged and null is returned; HurlStack
     * then leaves connections on their default socket factory.
     */
    private SSLSocketFactory createSslSocketFactory() {
        SSLSocketFactory socketFactory = null;
        try {
            // 读取制定获得的证书文件
            InputStream caInput = CertificateProvider.getCertificate();

            // 创建CertificateFactory对象
            CertificateFactory cf = CertificateFactory.getInstance("X.509");

            // 生产证书对象
            Certificate ca = cf.generateCertificate(caInput);

            // 创建KeyStore
            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // 加载证书文件到KeyStore
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);

            // 利用KeyStore创建TrustManagerFactory
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(keyStore);

            // 利用TrustManagerFactory创建socketFactory
            SSLContext context = SSLContext.getInstance("TLS");
            // No key managers are given, so no client certificate is offered; null picks the
            // default random source.
            context.init(null, tmf.getTrustManagers(), null);
            socketFactory = context.getSocketFactory();
        } catch (Exception e) {
            LogUtils.e(TAG, "[create SSLSocketFactory Exception] ", e);
        }
        return socketFactory;
    }

    public void init(Context context) {
        // get and post go through this queue, whose stack pins both the certificate and the host
        // name.
        requestQueue = Volley.newRequestQueue(context, new HostVerifyingStack(context, createSslSocketFactory()));
        // Images use a separate queue with Volley's default stack, so they get neither the pinned
        // certificate nor the host check.
        imageLoader = new ImageLoader(Volley.newRequestQueue(context, null), ImageCacheManager.getImageCache());
    }

    public void loadBitmap(String url, final BitmapCallback callback) {
        // A null or empty url reports onFailure without touching the loader.
        if (!TextUtils.isEmpty(url)) {
            imageLoader.get(url, new ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (callback != null) {
                        callback.onFailure();// 访问失败回调
                    }
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
                    if (imageContainer == null) {
                        return;
                    }
                    LogUtils.d(TAG, "[loadImage onResponse] Bitmap=" + imageContainer.getBitmap() + ",isImmediate=" + isImmediate);
                    // On a cache miss, ImageLoader first calls back at once with a container whose
                    // bitmap is still null. Skipping that call means onSuccess fires only when the
                    // real image arrives, while a cache hit delivers the image in the first call.
                    if (imageContainer.getBitmap() == null) {
                        return;
                    }
                    if (callback != null) {
                        callback.onSuccess(imageContainer.getBitmap()); // 访问成功回调
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onFailure();
            }
        }
    }

    public void post(final String url, final String jsonString, final Map<String, String> headers, final RequestCallback callback) {
        executeRequest(Request.Method.POST, url, jsonString, headers, callback);
    }

    public void get(final String url, final Map<String, String> headers, final RequestCallback callback) {
        executeRequest(Request.Method.GET, url, null, headers, callback);
    }

    /**
     * method is the Volley method code, GET or POST.
     */
    private void executeRequest(int method, final String url, final String jsonString, final Map<String, String> headers, final RequestCallback callback) {
        addRequest(new GzipStringRequest(method, url, jsonString, headers, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    // An exception thrown inside the callback's own onSuccess is caught here and
                    // reported as onFailed(-2), so a callback can see both calls for one response.
                    try {
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFailed(-2, "request failed:" + e.getMessage());
                        }
                    }
                } else {
                    if (callback != null) {
                        // -1 marks a 200 reply whose body decoded to an empty string.
                        callback.onFailed(-1, "response is null.");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    // The code is the HTTP status when a reply arrived and -1 otherwise. For
                    // example, a 404 reply reports 404, and a 204 that GzipStringRequest turned
                    // into a ParseError reports 204, while a timeout with no reply reports -1.
                    callback.onFailed(error.networkResponse != null ? error.networkResponse.statusCode : -1, "onErrorResponse,url=" + url + ",msg=" + error.getMessage());
                }
            }
        }));
    }

    private <T> void addRequest(Request<T> request) {
        request.setTag(TAG);
        // A request added before init is dropped and no callback fires.
        if (requestQueue != null) {
            requestQueue.add(request);
        }
    }

    public void cancelAll() {
        cancelRequests(TAG);
    }

    private void cancelRequests(Object tag) {
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        // requestQueue is kept, so get/post still work after release; loadBitmap needs init again.
        if (imageLoader != null) {
            imageLoader = null;
        }
        // Clears the shared bitmap contents; the cache objects themselves stay and are reused by a
        // later init.
        ImageCacheManager.reset();
        // Only requestQueue is cancelled; requests in the image loader's separate queue keep
        // running.
        cancelRequests(TAG);
    }

    /**
     * 自定义Stack实现Host验证
     */
    private static class HostVerifyingStack extends HurlStack {

        HostVerifyingStack(Context context, SSLSocketFactory socketFactory) {
            // A null url rewriter is passed; the pinned factory, when not null, is what HurlStack
            // applies to https connections.
            super(null, socketFactory);
        }

        @Override
        protected HttpURLConnection createConnection(URL url) throws IOException {
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // Follows redirects according to the process-wide HttpURLConnection default.
            connection.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());
            String protocol = url.getProtocol();
            // Plain http connections get no host check at all.
            if ("https".equals(protocol)) {
                ((HttpsURLConnection) connection).setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        if (hostname == null) {
                            return false;
                        }
                        // The host must be exactly sdk-host.example or end with .sdk-host.example,
                        // so img.sdk-host.example passes while evilsdk-host.example fails for
                        // lacking the dot. A passing name must still match the certificate under
                        // the platform's default verifier.
                        boolean allowedHost = hostname.equals("sdk-host.example")
                                || hostname.endsWith(".sdk-host.example");
                        return allowedHost
                                && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                });
            }
            return connection;
        }
    }

    public static class TrustAllManager implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

}
