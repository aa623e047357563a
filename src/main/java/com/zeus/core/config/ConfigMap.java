/*
 * Holds a string-to-string copy of configuration entries and converts values into typed results
 * when they are asked for. A missing key yields null from every getter except getInt, which yields
 * 0.
 */
package com.zeus.core.config;

import java.util.HashMap;
import java.util.Map;

public class ConfigMap {

    private Map<String, String> values = new HashMap<>();

    /**
     * Copies each entry of the given map, so later changes to that map don't reach this one; a
     * null map leaves the table empty.
     */
    ConfigMap(Map<String, String> map) {
        if (map != null) {
            for (String key : map.keySet()) {
                values.put(key, map.get(key));
            }
        }
    }

    public boolean hasKey(String key) {
        return values.containsKey(key);
    }

    public Boolean getBoolean(String key) {
        String value = getString(key);
        return value == null ? null : Boolean.parseBoolean(value);
    }

    public Byte getByte(String key) {
        String value = getString(key);
        // Parsing runs on every call, so a present but malformed value throws
        // NumberFormatException here and in the other numeric getters, while getBoolean returns
        // false for anything but "true" in any case.
        return value == null ? null : Byte.parseByte(value);
    }

    public Double getDouble(String key) {
        String value = getString(key);
        return value == null ? null : Double.parseDouble(value);
    }

    public Float getFloat(String key) {
        String value = getString(key);
        return value == null ? null : Float.parseFloat(value);
    }

    public int getInt(String key) {
        String value = getString(key);
        return value == null ? 0 : Integer.parseInt(value);
    }

    public Long getLong(String key) {
        String value = getString(key);
        return value == null ? null : Long.parseLong(value);
    }

    public Short getShort(String key) {
        String value = getString(key);
        return value == null ? null : Short.parseShort(value);
    }

    public String getString(String key) {
        return values.containsKey(key) ? values.get(key) : null;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        for (String key : values.keySet()) {
            // Each entry becomes one "key=value" line, in HashMap iteration order, which is not
            // stable.
            builder.append(key).append("=").append(values.get(key)).append("\n");
        }
        return builder.toString();
    }
}
