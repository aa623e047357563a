/*
 * Static helpers that read facts about the running app from the Android framework: its process
 * name, whether it is the main process, its label, version name and signing-certificate digest,
 * plus an exit hook that hands off to AppProxyManager. The package lookups catch any exception,
 * log a warning and return null or "" instead of throwing.
 */
package com.zeus.core.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import com.zeus.core.d.lifecycle.AppProxyManager;

import java.security.MessageDigest;
import java.util.List;

public final class AppUtils {

    private static final String TAG = AppUtils.class.getName();

    private AppUtils() {
    }

    /**
     * Full shutdown: plugins, SDK and activities are torn down, then the process ends.
     */
    public static void exitApp() {
        // All teardown work happens inside AppProxyManager.destroy.
        AppProxyManager.destroy();
    }

    /**
     * Matches this process's pid against ActivityManager's running-process list. If the service or
     * list is missing, or no entry matches, it falls back to Application.getProcessName on API 28
     * and up.
     */
    public static String getProcessName(Context context) {
        int pid = Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        // Reached below API 28 when the list gave no match, so callers must handle null.
        return null;
    }

    public static boolean isMainProcess(Context context) {
        // The main process is the one whose name equals the package name; a null process name
        // gives false, since equals is called on the package name.
        return context.getPackageName().equals(getProcessName(context));
    }

    public static String getAppName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            return String.valueOf(pm.getApplicationLabel(context.getApplicationInfo()));
        } catch (Exception e) {
            LogUtils.w(TAG, "[getAppName] " + e.getMessage());
            return null;
        }
    }

    /**
     * MD5 of the first signing certificate as hex text; "" when it cannot be read.
     */
    @SuppressWarnings("deprecation")
    public static String getSign(Context context) {
        try {
            // Only signatures[0] is hashed, so with several signers the result depends on their
            // order; the 16 digest bytes become 32 lowercase hex characters through HexUtils.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures != null && info.signatures.length > 0) {
                MessageDigest md = MessageDigest.getInstance("MD5");
                return HexUtils.byte2hex(md.digest(info.signatures[0].toByteArray()));
            }
        } catch (Exception e) {
            LogUtils.w(TAG, "[getSign] " + e.getMessage());
        }
        // Also reached when the package reports no signatures, so "" covers both a failed lookup
        // and an empty signer list.
        return "";
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            LogUtils.w(TAG, "[getAppVersionName] " + e.getMessage());
            return null;
        }
    }

    /**
     * Version name as sent in the request headers: trimmed, "" when there is none.
     */
    public static String handleVersionName(String versionName) {
        return versionName == null ? "" : versionName.trim();
    }
}
