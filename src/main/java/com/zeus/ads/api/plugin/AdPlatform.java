package com.zeus.ads.api.plugin;

import android.text.TextUtils;

/**
 * Ad platforms. The config names a platform by the constant's name, in any case, e.g. "VIVO_AD".
 */
public enum AdPlatform {
    TEST,
    VIVO_AD,
    GDT_AD,
    UC_AD,
    TT_AD,
    XIAOMI_AD,
    HUAWEI_AD;

    /**
     * Returns null for an empty or unknown name.
     */
    public static AdPlatform getAdPlatform(String name) {
        // Also guards the trim below against a null name.
        if (!TextUtils.isEmpty(name)) {
            for (AdPlatform adPlatform : values()) {
                // The config value is trimmed first, so " vivo_ad " matches VIVO_AD; renaming a
                // constant breaks configs naming it.
                if (adPlatform.name().equalsIgnoreCase(name.trim())) {
                    return adPlatform;
                }
            }
        }
        return null;
    }
}
