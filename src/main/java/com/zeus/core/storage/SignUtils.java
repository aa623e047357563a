package com.zeus.core.storage;

import com.zeus.core.utils.HexUtils;
import com.zeus.core.utils.LogUtils;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class SignUtils {

    private static final String TAG = SignUtils.class.getName();

    /**
     * MD5 (hex) of the parameters sorted by key and joined as "k1=v1&k2=v2"; a null value is
     * written as "". Returns null when the digest fails.
     */
    public static String getSign(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        // TreeMap sorts the keys in String order, so the sign does not depend on the caller's map
        // order. A null key throws here, outside the try.
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            if (builder.length() > 0) {
                builder.append("&");
            }
            builder.append(entry.getKey()).append("=").append(entry.getValue() == null ? "" : entry.getValue());
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // UTF-8 bytes, so non-ASCII values give the same sign on every device.
            return HexUtils.byte2hex(md.digest(builder.toString().getBytes("UTF-8")));
        } catch (Exception e) {
            LogUtils.e(TAG, "[getSign] ", e);
            return null;
        }
    }
}
