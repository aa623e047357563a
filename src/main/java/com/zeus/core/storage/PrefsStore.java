/*
 * Reads and writes string values in the app-private SharedPreferences file named "simple_pref".
 */
package com.zeus.core.storage;

import android.content.Context;
import android.text.TextUtils;

public class PrefsStore {
    public PrefsStore() {
    }

    public static String getPref(Context context, String key) {
        // Returns null for a null context or empty key, and "" when the key has never been stored.
        return context != null && !TextUtils.isEmpty(key) ? context.getSharedPreferences("simple_pref", Context.MODE_PRIVATE).getString(key, "") : null;
    }

    public static void putPref(Context context, String key, String value) {
        if (context != null && !TextUtils.isEmpty(key)) {
            // apply() updates memory at once and writes to disk in the background. Calls with a
            // null context or empty key are silently ignored.
            context.getSharedPreferences("simple_pref", Context.MODE_PRIVATE).edit().putString(key, value).apply();
        }
    }
}
