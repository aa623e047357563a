package com.zeus.ads.api.plugin;

import android.text.TextUtils;

/**
 * Ad kinds; VIDEO is the reward video. The config names a type by the constant's name, in any case,
 * e.g. "INTERSTITIAL".
 */
public enum AdType {
    SPLASH,
    BANNER,
    NATIVE_BANNER,
    INTERSTITIAL,
    NATIVE_INTERSTITIAL,
    FULLSCREEN_VIDEO,
    VIDEO,
    NATIVE;

    /**
     * Returns null for an empty or unknown name.
     */
    public static AdType getAdType(String name) {
        // Also guards the trim below against a null name.
        if (!TextUtils.isEmpty(name)) {
            for (AdType adType : values()) {
                // The config value is trimmed first, so " interstitial " matches INTERSTITIAL;
                // renaming a constant breaks configs naming it.
                if (adType.name().equalsIgnoreCase(name.trim())) {
                    return adType;
                }
            }
        }
        return null;
    }
}
