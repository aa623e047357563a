package com.zeus.ads.api.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Device state the ad layer reads.
 */
public class DeviceUtils {

    public static boolean isOrientationLandscape(Context context) {
        // Square or undefined orientation counts as not landscape.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
