/*
 * Gathers device identifiers into a JSON object and uploads it only when its hash differs from the
 * one cached at the last upload, so repeated reports of unchanged information send nothing.
 */
package com.zeus.core.info.device;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.zeus.core.ZeusSDK;
import com.zeus.core.cache.ZeusCache;
import com.zeus.core.api2.ServerApi;
import com.zeus.core.storage.DeviceUuid;
import com.zeus.core.storage.HashHelper;
import com.zeus.core.utils.DeviceUtils;
import com.zeus.core.utils.LogUtils;
import com.zeus.core.utils.NetworkUtils;

public class DeviceInfoReporter {

    private static final String TAG = "com.zeus.core.c.a.a";

    /**
     * Returns silently when there is no context or no network, leaving the cached hash untouched.
     */
    public static void report(){
        Context context = ZeusSDK.getInstance().getContext();
        if(context == null || !NetworkUtils.isNetworkAvailable(context)){
            return;
        }
        collectDeviceInfo(context);
    }

    /**
     * 收集信息，变化时上报
     */
    private static void collectDeviceInfo(Context context){
        JSONObject info = new JSONObject();
        // Any exception while reading an identifier discards the whole object, so a partial record
        // is never hashed or uploaded.
        try{
            String deviceId = DeviceUuid.getUuid(context);
            String vendor = DeviceUtils.getManufacture();
            String model = DeviceUtils.getModel();
            String sdkVersion = DeviceUtils.getSdkVersion();
            String sysVersion = DeviceUtils.getOSVersion();
            String androidId = DeviceUtils.getAndroidId(context);
            String imei = DeviceUtils.getIMEI(context);
            String iccid = DeviceUtils.getICCID(context);
            String imsi = DeviceUtils.getIMSI(context);

            info.put("deviceId", deviceId);
            info.put("vendor", vendor);
            info.put("model", model);
            info.put("sdkVersion", sdkVersion);
            info.put("sysVersion", sysVersion);
            info.put("androidId", androidId);
            info.put("imei", imei);
            info.put("iccid", iccid);
            info.put("imsi", imsi);
        }catch (Exception e){
            LogUtils.e(TAG, "[get device info exception] ", e);
            info = null;
        }
        if(info != null){
            String deviceInfoJson = info.toJSONString();
            // The hash of the exact JSON text is the change marker; any change in a field alters
            // the text and so the hash.
            String md5 = HashHelper.hashText(deviceInfoJson);
            String cachedMd5 = ZeusCache.getInstance().getString("core_device_info_md5");
            if(TextUtils.isEmpty(cachedMd5) || !cachedMd5.equals(md5)){
                // The hash is stored before the upload call, so a later report with the same
                // information skips uploading however this upload ends.
                ZeusCache.getInstance().saveString("core_device_info_md5", md5);
                ServerApi.uploadDeviceInfo(deviceInfoJson);
            }
        }
    }
}
