/*
 * Holds the current location, loaded lazily from the cache, and an optional city-code override
 * that is applied on each read.
 */
package com.zeus.core.info.location;

import android.text.TextUtils;

import com.zeus.core.cache.ZeusCache;
import com.zeus.core.utils.LogUtils;
import com.zeus.core.utils.NumberUtils;

public class LocationManager {

    private static final String TAG = "com.zeus.core.c.b.a";

    private static LocationInfo currentLocation;

    private static String cityCode;

    /**
     * 获取当前地址
     */
    public static LocationInfo getCurrentLocation() {
        // A missing or unparseable cache entry leaves this null, so the cache is read again on the
        // next call.
        if (currentLocation == null) {
            String locationInfoJson = ZeusCache.getInstance().getString("core_location_info");
            if (!TextUtils.isEmpty(locationInfoJson)) {
                currentLocation = LocationInfo.parse(locationInfoJson);
            }
        }
        if (currentLocation != null) {
            // The override is used only if it has at least four characters and NumberUtils accepts
            // it; it overwrites the cached object's code, which stays even after the override is
            // cleared.
            if(!TextUtils.isEmpty(cityCode) && cityCode.length() >= 4 && NumberUtils.isNumber(cityCode)){
                currentLocation.setCode(cityCode);
            }
            LogUtils.d(TAG, "[current city code] " + currentLocation.getCode());
        }
        return currentLocation;
    }

    /**
     * 设置当前地址编码
     */
    public static void setCityCode(String code){
        LogUtils.d(TAG, "[current city code] " + code);
        // Stored without validation; the checks happen when getCurrentLocation reads it.
        cityCode = code;
    }
}
