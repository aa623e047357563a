// Stand-in for the Umeng common SDK's device info helper
// (com.umeng.commonsdk.statistics.common.DeviceConfig). It reads nothing from the device and
// answers empty values; the plugin only logs them.
package com.umeng.commonsdk.statistics.common;

import android.content.Context;

public class DeviceConfig {

    public static String getDeviceIdForGeneral(Context context) {
        return "";
    }

    public static String getMac(Context context) {
        return "";
    }
}
