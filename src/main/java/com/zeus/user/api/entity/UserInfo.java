/*
 * Holds the user that a finished login hands to the game through OnLoginListener.onLoginSuccess,
 * as a mutable bean filled through its setters. toString prints every field, the token among them.
 */
package com.zeus.user.api.entity;

/**
 * 登录成功后交给游戏的用户信息
 */
public class UserInfo {
    private String userId;
    private String userName;
    /**
     * Printed in full by toString, so logging a UserInfo also logs this token.
     */
    private String token;
    /**
     * true when the id comes from a channel (third party) login, false for a device auto login.
     */
    private boolean dependableUserId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isDependableUserId() {
        return dependableUserId;
    }

    /**
     * Stays false unless set, which reads as a device auto login.
     */
    public void setDependableUserId(boolean dependableUserId) {
        this.dependableUserId = dependableUserId;
    }

    @Override
    public String toString() {
        return "UserInfo{" +
                "userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", token='" + token + '\'' +
                ", dependableUserId=" + dependableUserId +
                '}';
    }
}
