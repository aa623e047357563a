package com.zeus.ads.api.utils;

import android.content.Context;

/**
 * Sizes in pixels, taken from the resources' display metrics.
 */
public class DimensUtils {

    /**
     * Rounds to the nearest pixel, e.g. 50dp at density 3.0 gives 150.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // The cast truncates, so the added 0.5 rounds positive values; a negative value rounds
        // toward zero, e.g. -50dp at 3.0 gives -149.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getWindowWidth(Context context) {
        // Follows the current configuration, so width and height swap when the screen rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getWindowHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
