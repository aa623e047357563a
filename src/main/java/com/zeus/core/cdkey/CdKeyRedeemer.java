/*
 * Redeems a redemption code through the server and reports the outcome to the caller's callback,
 * plus a toast when the SDK says packaging is needed. In the test environment three keyword codes
 * are handled locally before any format check: enabling all switches, showing the logged-in user
 * id, and overriding the city code. The server's success data is checked for the same keywords
 * before it is treated as a product id, and result handling is handed to runOnMainThread.
 */
package com.zeus.core.cdkey;

import android.text.TextUtils;
import android.widget.Toast;

import com.zeus.core.ZeusSDK;
import com.zeus.core.callback.RequestCallback;
import com.zeus.core.info.location.LocationManager;
import com.zeus.core.api2.ServerApi;
import com.zeus.core.config.SwitchUtils;
import com.zeus.core.d.login.LoginManager;
import com.zeus.core.utils.LogUtils;

public class CdKeyRedeemer {

    private static final String TAG = "com.zeus.core.b.a";

    /**
     * 使用cd key
     */
    public static void useCdKey(final String cdKey, String areaCode, final RequestCallback requestCallback) {
        // These shortcuts run before the 15-character rule below, since "open_all" and "user_id"
        // would otherwise fail it.
        if (ZeusSDK.getInstance().isTestEnv() && !TextUtils.isEmpty(cdKey)) {
            if ("open_all".equals(cdKey)) {
                SwitchUtils.enableOpenAll();
                showOpenAllToast();
                return;
            }
            if (cdKey.equals("user_id")) {
                showUserIdToast();
                return;
            }
            // The prefix is 10 characters, so requiring length 14 leaves a city part of at least
            // four characters; for example "Test_area_110100" sets city "110100". LocationManager
            // only applies codes of four or more characters that NumberUtils accepts.
            if (cdKey.startsWith("Test_area_") && cdKey.length() >= 14) {
                String city = cdKey.substring(10);
                LocationManager.setCityCode(city);
                showModifyToast(city);
                return;
            }
        }

        LogUtils.d(TAG, "[use cd key] " + cdKey);
        // Outside the shortcuts every code must be exactly 15 characters; a null or wrong-length
        // code fails with 1104 without contacting the server.
        if (TextUtils.isEmpty(cdKey) || cdKey.length() != 15) {
            LogUtils.e(TAG, "[use cd key failed] cd key format error");
            if (requestCallback != null) {
                requestCallback.onFailed(1104, "[use cd key failed] cd key format error");
            }
            return;
        }
        ServerApi.useCdKey(cdKey, areaCode, new RequestCallback() {
            @Override
            public void onSuccess(final String data) {
                // Success handling is handed to runOnMainThread, so the caller's callback and the
                // toast run there.
                ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Keyword replies are consumed here and never reach the caller's callback;
                        // any other data, including null, is passed on as the product id.
                        if ("open_all".equals(data)) {
                            SwitchUtils.enableOpenAll();
                            showOpenAllToast();
                            return;
                        }
                        if ("user_id".equals(data)) {
                            showUserIdToast();
                            return;
                        }
                        if (!TextUtils.isEmpty(data) && data.startsWith("Test_area_") && data.length() >= 14) {
                            String city = data.substring(10);
                            LocationManager.setCityCode(city);
                            showModifyToast(city);
                            return;
                        }
                        if (requestCallback != null) {
                            requestCallback.onSuccess(data);
                        }
                        if (ZeusSDK.getInstance().isNeedPackage()) {
                            Toast.makeText(ZeusSDK.getInstance().getContext(), "兑换码使用成功，productId为" + data, Toast.LENGTH_LONG).show();
                        }
                        LogUtils.d(TAG, "[use cd key success] productId=" + data);
                    }
                });
            }

            @Override
            public void onFailed(final int code, final String msg) {
                ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (requestCallback != null) {
                            // The caller always gets 1104 whatever the server returned; the
                            // server's own code appears only in the toast and the log.
                            requestCallback.onFailed(1104, "[use cd key failed] msg=" + msg);
                        }
                        if (ZeusSDK.getInstance().isNeedPackage()) {
                            Toast.makeText(ZeusSDK.getInstance().getContext(), "兑换码使用失败，code=" + code + ",msg=" + msg, Toast.LENGTH_LONG).show();
                        }
                        LogUtils.e(TAG, "[use cd key failed] code=" + code + ",msg=" + msg);
                    }
                });
            }
        });
    }

    /**
     * 展示修改城市码成功后提醒
     */
    private static void showModifyToast(final String cityCode) {
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ZeusSDK.getInstance().getContext(), "修改成功：" + cityCode, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 展示打开所有开关成功后提醒
     */
    private static void showOpenAllToast() {
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ZeusSDK.getInstance().getContext(), "打开所有开关", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 展示用户id
     */
    private static void showUserIdToast() {
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The id is shown only while logged in; otherwise nothing is displayed.
                long userId = ZeusSDK.getInstance().getUserId();
                if (LoginManager.isLoggedIn()) {
                    Toast.makeText(ZeusSDK.getInstance().getContext(), String.valueOf(userId), Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
