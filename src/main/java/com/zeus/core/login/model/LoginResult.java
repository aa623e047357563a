/*
 * Holds the user data and token the server returns after a login, parsed from JSON and written
 * back as JSON for storage and logs. The optional extend info is parsed only when present.
 */
package com.zeus.core.login.model;

import com.alibaba.fastjson.JSONObject;

public class LoginResult {
    private Long userId;
    private String name;
    private String phone;
    private String email;
    private String nickName;
    private String token;
    private ExtendInfo extendInfo;

    private LoginResult() {
    }

    public static LoginResult fromJson(JSONObject obj) {
        LoginResult loginResult = new LoginResult();
        // A missing userId becomes 0, not null.
        loginResult.userId = obj.getLongValue("userId");
        loginResult.name = obj.getString("name");
        loginResult.phone = obj.getString("phone");
        loginResult.email = obj.getString("email");
        loginResult.nickName = obj.getString("nickName");
        loginResult.token = obj.getString("token");
        // extendInfo stays null when the key is absent, and callers such as doLogin check for null
        // before using it.
        JSONObject extendInfo = obj.getJSONObject("extendInfo");
        if (extendInfo != null) {
            loginResult.extendInfo = ExtendInfo.fromJson(extendInfo);
        }
        return loginResult;
    }

    public ExtendInfo getExtendInfo() {
        return extendInfo;
    }

    public String getNickName() {
        return nickName;
    }

    public String getToken() {
        return token;
    }

    public Long getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String toJson() {
        JSONObject obj = new JSONObject();
        obj.put("userId", userId);
        obj.put("name", name);
        obj.put("phone", phone);
        obj.put("email", email);
        obj.put("nickName", nickName);
        obj.put("token", token);
        if (extendInfo != null) {
            // The extend info is stored as its own JSON text, so the value under this key is a
            // string rather than a nested object.
            obj.put("extendInfo", extendInfo.toJson());
        }
        return obj.toString();
    }
}
