/*
 * init only writes a debug log line under its tag and does nothing else.
 */
package com.zeus.core.account;

import com.zeus.core.utils.LogUtils;

public class AccountManager {
    private static final String TAG = "com.zeus.core.a.a";

    public static void init() {
        LogUtils.d(TAG, "[AccountManager int] ");
    }
}
