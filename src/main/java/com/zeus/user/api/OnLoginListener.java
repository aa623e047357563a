/*
 * Tells the game how a login ended: with user info, or with a code and message.
 */
package com.zeus.user.api;

import com.zeus.user.api.entity.UserInfo;

/**
 * 登录回调（SDK → 游戏）
 */
public interface OnLoginListener {

    void onLoginSuccess(UserInfo userInfo);

    void onLoginFailed(int code, String msg);
}
