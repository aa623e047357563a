package com.zeus.user.api;

import com.zeus.user.api.entity.ChannelUserInfo;

/**
 * 渠道登录回调（渠道插件 → SDK）
 */
public interface OnChannelLoginListener {

    /**
     * channelExtraInfo of the info goes to the server as the login extension.
     */
    void onLoginSuccess(ChannelUserInfo channelUserInfo);

    /**
     * @param code 301 用户取消，302 无网络或无渠道插件
     */
    void onLoginFailed(int code, String msg);
}
