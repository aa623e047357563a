/*
 * Static typed reads from the global ConfigMap. Each call fetches GlobalConfig.getConfig() afresh,
 * so nothing is cached and the current config is always used. When no config is available,
 * contains and getBoolean give false, the numeric getters give 0 and getString gives null. When a
 * config exists, the lookup and its missing-key result are left to ConfigMap.
 */
package com.zeus.core.utils;

import com.zeus.core.config.ConfigMap;
import com.zeus.core.config.GlobalConfig;

public final class ParamsUtils {
    /**
     * 判断key是否存在
     */
    public static boolean contains(String key) {
        // A null config means none has been set, and the key is then reported as absent.
        ConfigMap config = GlobalConfig.getConfig();
        if (config != null) {
            return config.hasKey(key);
        }
        return false;
    }

    /**
     * 获取key对应的value, 找不到返回默认值
     */
    public static boolean getBoolean(String key) {
        ConfigMap config = GlobalConfig.getConfig();
        if (config != null) {
            return config.getBoolean(key);
        }
        return false;
    }

    /**
     * 获取key对应的value, 找不到返回默认值
     */
    public static byte getByte(String key) {
        ConfigMap config = GlobalConfig.getConfig();
        if (config != null) {
            return config.getByte(key);
        }
        // Every numeric fallback is 0, so a missing config cannot be told apart from a stored zero
        // by the value alone; use contains first when that matters.
        return 0;
    }

    /**
     * 获取key对应的value, 找不到返回默认值
     */
    public static double getDouble(String key) {
        ConfigMap config = GlobalConfig.getConfig();
        if (config != null) {
            return config.getDouble(key);
        }
        return 0;
    }

    /**
     * 获取key对应的value, 找不到返回默认值
     */
    public static float getFloat(String key) {
        ConfigMap config = GlobalConfig.getConfig();
        if (config != null) {
            return config.getFloat(key);
        }
        return 0;
    }

    /**
     * 获取key对应的value, 找不到返回默认值
     */
    public static int getInt(String key) {
        ConfigMap config = GlobalConfig.getConfig();
        if (config != null) {
            return config.getInt(key);
        }
        return 0;
    }

    /**
     * 获取key对应的value, 找不到返回默认值
     */
    public static long getLong(String key) {
        ConfigMap config = GlobalConfig.getConfig();
        if (config != null) {
            return config.getLong(key);
        }
        return 0;
    }

    /**
     * 获取key对应的value, 找不到返回默认值
     */
    public static short getShort(String key) {
        ConfigMap config = GlobalConfig.getConfig();
        if (config != null) {
            return config.getShort(key);
        }
        return 0;
    }

    /**
     * 获取key对应的value, 找不到返回默认值
     */
    public static String getString(String key) {
        ConfigMap config = GlobalConfig.getConfig();
        if (config != null) {
            return config.getString(key);
        }
        // Callers must handle null here at least for the case of an absent config.
        return null;
    }
}
