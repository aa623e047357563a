/*
 * Static readers for device identifiers and build facts. The phone and Android ID getters each
 * wrap a single platform call in try/catch, so a missing permission or unsupported call is logged
 * as a warning and becomes null rather than an exception; the Build getters only read static
 * fields.
 */
package com.zeus.core.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device identifiers. The phone ones need READ_PHONE_STATE and answer null when they are not
 * available.
 */
@SuppressLint({"MissingPermission", "HardwareIds"})
public final class DeviceUtils {

    private static final String TAG = DeviceUtils.class.getName();

    private DeviceUtils() {
    }

    // Looked up anew on each call; if the service is null, the caller's method call throws and
    // that caller's catch turns it into null.
    private static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getIMEI(Context context) {
        try {
            // getDeviceId is deprecated and throws SecurityException without the phone-state
            // permission; either way the catch returns null.
            return getTelephonyManager(context).getDeviceId();
        } catch (Exception e) {
            LogUtils.w(TAG, "[getIMEI] " + e.getMessage());
            return null;
        }
    }

    public static String getICCID(Context context) {
        try {
            return getTelephonyManager(context).getSimSerialNumber();
        } catch (Exception e) {
            LogUtils.w(TAG, "[getICCID] " + e.getMessage());
            return null;
        }
    }

    public static String getIMSI(Context context) {
        try {
            return getTelephonyManager(context).getSubscriberId();
        } catch (Exception e) {
            LogUtils.w(TAG, "[getIMSI] " + e.getMessage());
            return null;
        }
    }

    public static String getAndroidId(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            LogUtils.w(TAG, "[getAndroidId] " + e.getMessage());
            return null;
        }
    }

    public static String getManufacture() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    // The API level as text, for example "29", not the release name.
    public static String getSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    // The user-visible release string, such as "10", unlike the numeric level above.
    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }
}
