/*
 * Holds a user id, a login event kind and a free-text detail for one login report, with plain
 * accessors and a toString for logs.
 */
package com.zeus.analytics.api.entity;

public class LoginEventInfo {
    private String userId;
    private LoginEvent loginEvent;
    private String detail;

    /**
     * loginEvent prints by constant name, and unset fields print as null.
     */
    @Override
    public String toString() {
        return "LoginEventInfo{" +
                "userId='" + userId + '\'' +
                ", loginEvent=" + loginEvent +
                ", detail='" + detail + '\'' +
                '}';
    }

    public String getDetail() {
        return detail;
    }

    public LoginEvent getLoginEvent() {
        return loginEvent;
    }

    public String getUserId() {
        return userId;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setLoginEvent(LoginEvent loginEvent) {
        this.loginEvent = loginEvent;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * These constants carry no mapped strings, so callers needing text use name() or toString().
     */
    public enum LoginEvent {
        LOGIN,
        LOGIN_FAILED,
        LOGIN_CHANNEL_FAILED,
        LOGIN_CHANNEL_SUCCESS,
        LOGIN_SUCCESS,
        LOGOUT
    }

}
