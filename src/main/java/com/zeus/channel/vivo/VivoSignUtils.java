/*
 * Computes the vivo payment signature as a lower-case hex MD5 string. getVivoSign filters, sorts
 * and joins the parameters, then uses the private md5 helper twice: once for the app key and once
 * for the joined text.
 */
package com.zeus.channel.vivo;

import android.text.TextUtils;

import com.zeus.core.utils.HexUtils;
import com.zeus.core.utils.LogUtils;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * vivo 支付签名：去掉空值和 signature/signMethod，按 key 排序拼成 k=v&amp;k=v，
 * 再拼上 "&amp;" + md5(appKey)，对整串取 md5（小写十六进制）。
 */
public class VivoSignUtils {

    private static final String TAG = VivoSignUtils.class.getName();

    public static String getVivoSign(Map<String, String> params, String appKey) {
        List<String> keys = new ArrayList<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // TextUtils.isEmpty is true for both null and "", so a key with such a value is
            // dropped entirely rather than written as k=.
            if (TextUtils.isEmpty(entry.getValue()) || "signature".equals(entry.getKey()) || "signMethod".equals(entry.getKey())) {
                continue;
            }
            keys.add(entry.getKey());
        }
        // Keys sort as Java strings, by UTF-16 code unit, so the output does not depend on the
        // map's iteration order.
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            if (i > 0) {
                sb.append("&");
            }
            sb.append(keys.get(i)).append("=").append(params.get(keys.get(i)));
        }
        // Example: {b=2, a=1, signature=x} gives a=1&b=2 plus & and md5(appKey), and the md5 of
        // that whole string is returned.
        sb.append("&").append(md5(appKey));
        return md5(sb.toString());
    }

    /**
     * Lower-case hex MD5 of the UTF-8 text; null when the digest fails.
     */
    private static String md5(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return HexUtils.byte2hex(md.digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            LogUtils.e(TAG, "[md5] ", e);
            return null;
        }
    }
}
