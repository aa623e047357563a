/*
 * Describes one login attempt: its type, device, optional third-party identity and the app-wide
 * values doLogin fills in. toJson builds the body that is encoded and sent to the server, and
 * fromJson rebuilds a stored request. The THIRD-only fields are written and read only for that
 * type.
 */
package com.zeus.core.login.model;

import com.alibaba.fastjson.JSONObject;

public class LoginRequest {
    private String appKey;
    private int channelId;
    private String appSign;
    private String deviceId;
    private ThirdPartyInfo thirdInfo;
    private String extension;
    private String userName;
    private String thirdPlat;
    private LoginType loginType;

    public enum LoginType {
        AUTO,
        MANUAL,
        THIRD
    }

    public LoginRequest(LoginType type) {
        loginType = type;
    }

    public LoginType getLoginType() {
        return loginType;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setThirdInfo(ThirdPartyInfo thirdInfo) {
        this.thirdInfo = thirdInfo;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppSign(String appSign) {
        this.appSign = appSign;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setThirdPlat(String thirdPlat) {
        this.thirdPlat = thirdPlat;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public static LoginRequest fromJson(JSONObject jsonObject) {
        // The type is read back by enum name; a missing or unknown value makes valueOf throw, so
        // the stored JSON must hold one of AUTO, MANUAL or THIRD.
        LoginType loginType = LoginType.valueOf(jsonObject.getString("type"));
        LoginRequest request = new LoginRequest(loginType);
        // appSign is not read back, so a restored request has no sign until doLogin sets it again
        // before sending.
        request.deviceId = jsonObject.getString("deviceId");
        request.userName = jsonObject.getString("userName");
        request.thirdPlat = jsonObject.getString("thirdPlat");

        if (loginType == LoginType.THIRD) {
            String thirdId = jsonObject.getString("thirdId");
            String nickName = jsonObject.getString("nickName");
            request.thirdInfo = new ThirdPartyInfo(thirdId, nickName);
            request.extension = jsonObject.getString("extension");
        }

        request.appKey = jsonObject.getString("appKey");
        // A missing channelId becomes 0.
        request.channelId = jsonObject.getIntValue("channelId");
        return request;
    }

    public String toJson() {
        JSONObject obj = new JSONObject();
        // The type is written so that fromJson can read it back by name.
        obj.put("type", loginType);
        obj.put("deviceId", deviceId);
        obj.put("userName", userName);
        obj.put("thirdPlat", thirdPlat);
        if (loginType == LoginType.THIRD) {
            // For THIRD requests thirdInfo must be set, or this line throws;
            // createThirdLoginRequest always sets it.
            obj.put("thirdId", thirdInfo.getThirdId());
            obj.put("nickName", thirdInfo.getNickName());
            obj.put("extension", extension);
        }
        obj.put("appSign", appSign);
        obj.put("appKey", appKey);
        obj.put("channelId", channelId);
        return obj.toString();
    }
}
