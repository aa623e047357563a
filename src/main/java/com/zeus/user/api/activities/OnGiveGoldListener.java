/*
 * Ends a give-gold call. IUserImpl's default fails it with code -2.
 */
package com.zeus.user.api.activities;

/**
 * 赠送金币回调
 */
public interface OnGiveGoldListener {

    void onSuccess();

    void onFailed(int code, String msg);
}
