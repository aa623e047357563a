/*
 * Single-method callback, with no method for failure.
 */
package com.zeus.core.api.plugin;

/**
 * 认证成功回调
 */
public interface AuthCallback {

    void onAuthSuccess();
}
