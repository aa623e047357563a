package com.zeus.ads.api.banner;

/**
 * Where the banner container sits: BOTTOM, or TOP for anything else.
 */
public enum BannerGravity {
    TOP,
    /**
     * Only this value is checked; every other value is placed at the top.
     */
    BOTTOM
}
