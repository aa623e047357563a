/*
 * Volley request that sends a JSON string body and returns the reply text as a String. It
 * gzip-compresses the body when the caller's headers ask for it and unzips a gzip-encoded reply.
 * The caller's header map drives both the outgoing headers and the compression choice, and only a
 * 200 reply counts as success.
 */
package com.zeus.core.image;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.zeus.core.utils.LogUtils;
import com.zeus.core.utils.ZipUtils;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class GzipStringRequest extends JsonRequest<String> {

    private static final String TAG = GzipStringRequest.class.getName();

    private Map<String, String> extraHeaders;

    GzipStringRequest(int method, String url, String requestBody, Map<String, String> extraHeaders,
                      Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
        this.extraHeaders = extraHeaders;
        // A 5000 ms timeout with one retry replaces Volley's default policy.
        setRetryPolicy(new DefaultRetryPolicy(5000, 1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    // 这个方法可用于gzip请求
    @Override
    public byte[] getBody() {
        // Compression depends only on the caller's Content-Encoding header being exactly "gzip";
        // with no header map the body is sent as is.
        if ((extraHeaders != null) && "gzip".equals(extraHeaders.get("Content-Encoding"))) {
            try {
                LogUtils.d(TAG, "[zip data] ");
                return ZipUtils.gzip(super.getBody());
            } catch (Exception e) {
                // If compression throws, the error is logged and the uncompressed body from the
                // return below is sent instead.
                LogUtils.d(TAG, e.getMessage());
            }
        }
        return super.getBody();
    }

    // 这个方法可以增加http request的header参数
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A non-null map replaces the default headers rather than merging with them.
        return extraHeaders == null ? super.getHeaders() : extraHeaders;
    }


    // 此处我们需要去解压从服务端返回的数据，如果服务端没有做压缩，则可以忽略此方法
    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        // Any other status, even another 2xx such as 204, becomes a ParseError, which HttpManager
        // reports with that status code.
        if (response.statusCode == 200) {
            String contentEncoding = null;
            if (response.headers != null) {
                contentEncoding = response.headers.get("Content-Encoding"); // 服务端返回的响应头
            }
            byte[] targetArray = null;
            try {
                if ("gzip".equals(contentEncoding)) {
                    LogUtils.d(TAG, "[unzip data] ");
                    targetArray = ZipUtils.unGzip(response.data);
                } else {
                    targetArray = response.data;
                }
                parsed = new String(targetArray,
                        HttpHeaderParser.parseCharset(response.headers));
            } catch (UnsupportedEncodingException e) {
                // An unknown charset falls back to the platform default charset over the
                // (unzipped) data.
                parsed = new String(targetArray);
            }
            return Response.success(parsed,
                    HttpHeaderParser.parseCacheHeaders(response));
        } else {
            return Response.error(new ParseError(response));
        }
    }
}
