/*
 * Parses a cached location JSON string into an object whose only readable value is the area code.
 */
package com.zeus.core.info.location;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class LocationInfo {

    private String code;

    /**
     * 解析
     */
    public static LocationInfo parse(String json) {
        // Empty input and any parse failure both yield null, so callers must check for it.
        if (!TextUtils.isEmpty(json)) {
            try {
                LocationInfo info = new LocationInfo();
                JSONObject jsonObject = JSON.parseObject(json);
                info.setCountry(jsonObject.getString("country"));
                info.setProvince(jsonObject.getString("province"));
                info.setCity(jsonObject.getString("city"));
                info.setCode(jsonObject.getString("code"));
                // fastjson's getLong returns a boxed Long, so a missing occurTime throws on
                // unboxing and the whole parse returns null.
                info.setOccurTime(jsonObject.getLong("occurTime"));
                return info;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void setCountry(String country) {
    }

    public void setProvince(String province) {
    }

    public void setCity(String city) {
    }

    /**
     * LocationManager also calls this to overwrite the parsed code with a manual override.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public void setOccurTime(long occurTime) {
    }

    public String getCode() {
        return code;
    }
}
