/*
 * Holds the extra user details a login result may carry and converts them to and from JSON.
 */
package com.zeus.core.login.model;

import com.alibaba.fastjson.JSONObject;

public class ExtendInfo {
    private Long appUserId;
    private String sdkUserId;
    private String extension;

    private ExtendInfo() {
    }

    public static ExtendInfo fromJson(JSONObject jsonObject) {
        ExtendInfo extendInfo = new ExtendInfo();
        // getLongValue turns a missing key into 0, so appUserId is never null after parsing, even
        // though the field is a boxed Long.
        extendInfo.appUserId = jsonObject.getLongValue("appUserId");
        extendInfo.sdkUserId = jsonObject.getString("sdkUserId");
        extendInfo.extension = jsonObject.getString("extension");
        return extendInfo;
    }

    public Long getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(Long appUserId) {
        this.appUserId = appUserId;
    }

    public String getSdkUserId() {
        return sdkUserId;
    }

    public String toJson() {
        JSONObject obj = new JSONObject();
        obj.put("appUserId", appUserId);
        obj.put("sdkUserId", sdkUserId);
        obj.put("extension", extension);
        return obj.toString();
    }
}
