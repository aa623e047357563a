/*
 * Wraps one private SharedPreferences file behind typed get and save calls keyed by string. Every
 * call looks up the context again through getPrefs, so the cache works as soon as ZeusSDK has a
 * context, with no setup of its own. Saves use apply, so they return before the write reaches disk
 * while later reads in the same process already see the new value.
 */
package com.zeus.core.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.zeus.core.ZeusSDK;

/**
 * SDK 持久化缓存（SharedPreferences "zeus_cache"，使用 ZeusSDK 的 Context）。
 * Before ZeusSDK.init there is no context: reads give the defaults ("" , 0, false) and writes are
 * dropped.
 */
public class ZeusCache {

    private static final String PREF_NAME = "zeus_cache";

    private static final Object LOCK = new Object();

    private static ZeusCache instance;

    private ZeusCache() {
    }

    public static ZeusCache getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new ZeusCache();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null rather than throwing when there is no context; each public method below tests
     * for that.
     */
    private SharedPreferences getPrefs() {
        Context context = ZeusSDK.getInstance().getContext();
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        SharedPreferences prefs = getPrefs();
        // An absent key and an unavailable context read the same, so callers cannot tell them
        // apart.
        return prefs != null ? prefs.getString(key, "") : "";
    }

    /**
     * The stored text is handed back as it is; nothing is decrypted in this build.
     */
    public String getStringEncryption(String key) {
        return getString(key);
    }

    /**
     * Passing a null value to putString removes the key instead of storing null.
     */
    public void saveString(String key, String value) {
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
        }
    }

    public int getInt(String key) {
        SharedPreferences prefs = getPrefs();
        // A stored 0 and a missing key both read as 0.
        return prefs != null ? prefs.getInt(key, 0) : 0;
    }

    public void saveInt(String key, int value) {
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            prefs.edit().putInt(key, value).apply();
        }
    }

    public long getLong(String key) {
        SharedPreferences prefs = getPrefs();
        return prefs != null ? prefs.getLong(key, 0L) : 0L;
    }

    public void saveLong(String key, long value) {
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            prefs.edit().putLong(key, value).apply();
        }
    }

    public float getFloat(String key) {
        SharedPreferences prefs = getPrefs();
        return prefs != null ? prefs.getFloat(key, 0F) : 0F;
    }

    public void saveFloat(String key, float value) {
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            prefs.edit().putFloat(key, value).apply();
        }
    }

    public boolean getBoolean(String key) {
        SharedPreferences prefs = getPrefs();
        // The && skips the lookup when prefs is null, giving false.
        return prefs != null && prefs.getBoolean(key, false);
    }

    public void saveBoolean(String key, boolean value) {
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            prefs.edit().putBoolean(key, value).apply();
        }
    }

    /**
     * Removing a key that is not stored leaves the file unchanged; a later get returns the
     * default.
     */
    public void delete(String key) {
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            prefs.edit().remove(key).apply();
        }
    }
}
