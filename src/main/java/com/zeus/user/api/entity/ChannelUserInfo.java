/*
 * Carries the account that a channel login returns, as four plain fields that the channel plugin
 * sets and callers read back through getters. toString prints all four values, the user id and
 * extra info included.
 */
package com.zeus.user.api.entity;

/**
 * 渠道登录返回的账号信息
 */
public class ChannelUserInfo {
    private String channelName;
    private String channelUserId;
    private String channelUserName;
    /**
     * JSON text sent to the server as the login "extension".
     */
    private String channelExtraInfo;

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelUserId() {
        return channelUserId;
    }

    public void setChannelUserId(String channelUserId) {
        this.channelUserId = channelUserId;
    }

    public String getChannelUserName() {
        return channelUserName;
    }

    public void setChannelUserName(String channelUserName) {
        this.channelUserName = channelUserName;
    }

    /**
     * Null until setChannelExtraInfo is called; the getter returns whatever was last set.
     */
    public String getChannelExtraInfo() {
        return channelExtraInfo;
    }

    public void setChannelExtraInfo(String channelExtraInfo) {
        this.channelExtraInfo = channelExtraInfo;
    }

    /**
     * Every field is printed in full, so any log line built from this object shows the user id and
     * the extra JSON.
     */
    @Override
    public String toString() {
        return "ChannelUserInfo{" +
                "channelName='" + channelName + '\'' +
                ", channelUserId='" + channelUserId + '\'' +
                ", channelUserName='" + channelUserName + '\'' +
                ", channelExtraInfo='" + channelExtraInfo + '\'' +
                '}';
    }
}
