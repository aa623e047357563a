package com.zeus.core.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 远程配置。
 * No remote config source exists in this build, so the store stays empty: every switch reads as
 * off (false) and every string as absent (null), the same answers a missing key gives. Callers
 * treat that as "not configured": SwitchUtils still turns switches on in base-package mode or
 * after "open all", the indulgence time and pay checks stay off, and GoldManager gives no gold
 * for an aid outside base-package mode.
 */
public class ZeusConfig {

    private static final Object LOCK = new Object();

    private static ZeusConfig instance;

    private final Map<String, String> values = new ConcurrentHashMap<>();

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
    public String getString(String key) {
        if (key == null) {
            return null;
        }
        return values.get(key);
    }

    /**
     * @return true only when the value for key is "true" (any case)
     */
    public boolean getBoolean(String key) {
        return "true".equalsIgnoreCase(getString(key));
    }
}
