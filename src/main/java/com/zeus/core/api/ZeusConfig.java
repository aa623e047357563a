package com.zeus.core.api;

import android.content.Context;

import com.zeus.core.ZeusSDK;
import com.zeus.core.config.GlobalConfig;

import java.util.Map;

/**
 * 远程配置。
 * The remote config module is not part of this build, so the values come from the plain
 * settings asset zeus_config, read once the SDK has its context. A missing key reads as absent
 * (null), and as off (false) for a switch.
 */
public class ZeusConfig {

    private static final Object LOCK = new Object();

    private static ZeusConfig instance;

    /**
     * Null until the first read with a context; after that it is fixed for the life of the
     * process.
     */
    private Map<String, String> values;

    private ZeusConfig() {
    }

    public static ZeusConfig getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new ZeusConfig();
                }
            }
        }
        return instance;
    }

    /**
     * @return the value for key, or null when it is not configured
     */
    public synchronized String getString(String key) {
        if (values == null) {
            Context context = ZeusSDK.getInstance().getContext();
            // Before ZeusSDK.init, answers null and leaves values unset, so a later call tries the
            // read again.
            if (context == null) {
                return null;
            }
            // The method is synchronized, so concurrent first calls read the asset only once.
            values = GlobalConfig.readAssetProperties(context, "zeus_config");
        }
        return values.get(key);
    }

    /**
     * @return true only when the value for key is "true" (any case)
     */
    public boolean getBoolean(String key) {
        // "TRUE" gives true; "1", "yes" or a missing key give false.
        return "true".equalsIgnoreCase(getString(key));
    }
}
