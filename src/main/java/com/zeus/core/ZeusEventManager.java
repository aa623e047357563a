package com.zeus.core;

import com.zeus.core.utils.LogUtils;

/**
 * SDK 事件管理（2 认证成功，3 调起支付，4 支付取消，5 支付失败，6 支付成功）。
 * No listener can be registered in this build, so each event is only logged.
 */
public class ZeusEventManager {

    private static final String TAG = ZeusEventManager.class.getName();

    private static final Object LOCK = new Object();

    private static ZeusEventManager instance;

    private ZeusEventManager() {
    }

    public static ZeusEventManager getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new ZeusEventManager();
                }
            }
        }
        return instance;
    }

    /**
     * Codes follow the class table; for example 6 is a payment success. Any other code is logged
     * the same way, and nothing else happens.
     */
    public void onEvent(int code, String msg) {
        LogUtils.d(TAG, "[zeus event] code=" + code + ", msg=" + msg);
    }
}
