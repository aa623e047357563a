/*
 * Answers feature-switch queries by name. Any non-empty switch is on in need-package mode or once
 * the stored open-all flag is set, and otherwise its value comes from ZeusConfig.
 */
package com.zeus.core.config;

import android.text.TextUtils;

import com.zeus.core.ZeusSDK;
import com.zeus.core.api.ZeusConfig;
import com.zeus.core.cache.ZeusCache;
import com.zeus.core.utils.LogUtils;

public class SwitchUtils {
    private static final String TAG = "com.zeus.core.d.d.c";
    private static boolean openAllSwitch;

    private static boolean isOpenAll() {
        // Only a false value is read again from ZeusCache, so once true the flag stays true in
        // memory.
        if (!openAllSwitch) {
            openAllSwitch = ZeusCache.getInstance().getBoolean("core_open_all_switch");
        }
        LogUtils.d(TAG, "[is open all] " + openAllSwitch);
        return openAllSwitch;
    }

    public static boolean isSwitchOn(String name) {
        boolean state = false;
        if (!TextUtils.isEmpty(name)) {
            if (ZeusSDK.getInstance().isNeedPackage() || isOpenAll()) {
                state = true;
            } else {
                state = ZeusConfig.getInstance().getBoolean(name);
            }
        }
        LogUtils.d(TAG, "[call switch] name=" + name + ", state=" + state);
        return state;
    }

    public static void enableOpenAll() {
        // Stores the flag without setting the in-memory field; the next isOpenAll call reads it
        // from the cache.
        ZeusCache.getInstance().saveBoolean("core_open_all_switch", true);
        LogUtils.d(TAG, "[set open all] ");
    }
}
