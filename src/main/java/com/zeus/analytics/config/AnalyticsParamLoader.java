/*
 * Reads a named asset file from the app package, turns its text into a flat key-to-string map and
 * returns it, or null on failure. The text passes through the SDK's decryption with key type
 * TYPE_B, then Base64 decoding, then fastjson parsing, in that order.
 */
package com.zeus.analytics.config;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zeus.core.KeyType;
import com.zeus.core.ZeusSDK;
import com.zeus.core.utils.Base64Utils;
import com.zeus.core.utils.IoUtils;
import com.zeus.core.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public final class AnalyticsParamLoader {
    private static final String TAG = "com.zeus.analytics.a.c.a";

    /**
     * Null comes back for a null context, an empty name, empty text at either stage, a null parse
     * result or any exception, and callers cannot tell these cases apart.
     */
    public static Map<String, String> loadParams(Context context, final String assetsName) {
        if (context == null || TextUtils.isEmpty(assetsName)) {
            return null;
        }
        // Copies the stream in 1024-byte chunks until read returns -1, so the whole file is in
        // memory before decoding starts.
        final byte[] buffer = new byte[1024];
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        try {
            is = context.getAssets().open(assetsName);
            baos = new ByteArrayOutputStream();
            int len;
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            baos.flush();
            String content = new String(baos.toByteArray(), "UTF-8");
            if (!TextUtils.isEmpty(content)) {
                // 尝试解密
                content = ZeusSDK.getInstance().decryption(content, KeyType.TYPE_B);
                byte[] decodeByte = Base64Utils.decode(content);
                content = new String(decodeByte, "UTF-8");
                if (!TextUtils.isEmpty(content)) {
                    final JSONObject jsonObject = JSON.parseObject(content);
                    if (jsonObject != null) {
                        final Map<String, String> params = new HashMap<String, String>();
                        for (Map.Entry<String, Object> entry : jsonObject.entrySet()) {
                            // The cast needs every top-level value to be a string. A number or
                            // nested object throws ClassCastException, which the catch turns into
                            // a null result.
                            params.put(entry.getKey(), (String)entry.getValue());
                        }
                        return params;
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.w(TAG, "[load analytics param exception] " + e.getMessage());
        } finally {
            // Both streams are closed on every path, including the early return of the map.
            IoUtils.close(baos);
            IoUtils.close(is);
        }
        return null;
    }

}
