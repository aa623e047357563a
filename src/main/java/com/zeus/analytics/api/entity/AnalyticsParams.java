/*
 * Wraps a string-to-string map of event parameters and reads values from it as typed primitives.
 * The constructor copies the given entries into its own map. Every typed getter goes through
 * getString, checks the text with NumberUtils, and only then parses it. When the key is absent,
 * the value is null or the check fails, the getter returns zero or false.
 */
package com.zeus.analytics.api.entity;

import com.zeus.core.utils.NumberUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 上报事件活动参数
 */
public class AnalyticsParams {

    /**
     * Owned copy of the parameters. It is never null because the constructor always creates it.
     */
    private Map<String, String> mParams;

    public AnalyticsParams(Map<String, String> params) {
        // Entries are copied one by one, so later changes to the caller's map do not show here. A
        // null argument leaves the map empty.
        mParams = new HashMap<>();

        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                mParams.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Also true for a key mapped to null, so contains can return true while getString returns
     * null.
     */
    public boolean contains(String key) {
        boolean result = false;

        if (mParams.containsKey(key)) {
            result = true;
        }

        return result;
    }

    /**
     * Boolean.parseBoolean yields true only for "true" in any letter case.
     */
    public boolean getBoolean(String key) {
        boolean result = false;

        String data = getString(key);
        if (data != null && NumberUtils.isBoolean(data)) {
            result = Boolean.parseBoolean(data);
        }
        return result;
    }

    /**
     * A value that passes isNumber but lies outside -128..127 makes Byte.parseByte throw
     * NumberFormatException instead of returning 0.
     */
    public byte getByte(String key) {
        byte result = 0;

        String data = getString(key);
        if (data != null && NumberUtils.isNumber(data)) {
            result = Byte.parseByte(data);
        }
        return result;
    }

    public double getDouble(String key) {
        double result = 0.0D;

        String data = getString(key);
        if (data != null && NumberUtils.isFloat(data)) {
            result = Double.parseDouble(data);
        }
        return result;
    }

    public float getFloat(String key) {
        float result = 0.0F;

        String data = getString(key);
        if (data != null && NumberUtils.isFloat(data)) {
            result = Float.parseFloat(data);
        }
        return result;
    }

    /**
     * Same pattern as getByte. A value outside int range throws from Integer.parseInt rather than
     * falling back to 0.
     */
    public int getInt(String key) {
        int result = 0;

        String data = getString(key);
        if (data != null && NumberUtils.isNumber(data)) {
            result = Integer.parseInt(data);
        }
        return result;
    }

    public long getLong(String key) {
        long result = 0L;

        String data = getString(key);
        if (data != null && NumberUtils.isNumber(data)) {
            result = Long.parseLong(data);
        }
        return result;
    }

    public short getShort(String key) {
        short result = 0;

        String data = getString(key);
        if (data != null && NumberUtils.isNumber(data)) {
            result = Short.parseShort(data);
        }
        return result;
    }

    /**
     * Returns null both for a missing key and for a key stored with a null value.
     */
    public String getString(String key) {
        String result = null;

        if (mParams.containsKey(key)) {
            result = mParams.get(key);
        }
        return result;
    }

    /**
     * Builds one key=value line per entry, each ending in a newline. The order follows HashMap
     * iteration rather than the caller's order, and an empty map gives an empty string.
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();

        for (Map.Entry<String, String> entry : mParams.entrySet()) {
            result.append(entry.getKey())
                    .append("=")
                    .append(entry.getValue())
                    .append("\n");
        }
        return result.toString();
    }
}
