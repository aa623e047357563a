/*
 * Creates a server-side order for a PayInfo. It needs a login session token, builds a string map
 * of the order fields, and signs that map with SignUtils. It then sends the signed map as JSON
 * through ServerApi and forwards the outcome to the given Callback. Local failures (no token,
 * empty signature) report code -2 at once and send no request.
 */
package com.zeus.pay.order.server;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zeus.core.ZeusSDK;
import com.zeus.core.api2.ServerApi;
import com.zeus.core.callback.Callback;
import com.zeus.core.callback.RequestCallback;
import com.zeus.core.d.login.LoginManager;
import com.zeus.core.storage.SignUtils;
import com.zeus.core.utils.LogUtils;
import com.zeus.pay.api.entity.PayInfo;

import java.util.HashMap;
import java.util.Map;

public class ServerOrder {
    private static final String TAG = "com.zeus.pay.a.b.c";

    /**
     * 购买道具, 走服务器下单
     */
    public static void createOrder(final PayInfo info, final Callback<ServerOrderResult> callback) {
        String token = LoginManager.getSessionId(ZeusSDK.getInstance().getContext());
        // A missing session token stops the request before any parameters are built, so the user
        // must be logged in.
        if (TextUtils.isEmpty(token)) {
            LogUtils.e(TAG, "[order to server failed] token is null");
            if (callback != null) {
                callback.onFailed(-2, "[order to server failed] token is null");
            }
            return;
        }
        final String orderId = info.getZeusOrderId();
        Map<String, String> params = new HashMap<>();
        // The channel id is made a String by concatenation because every value in the map must be
        // a String. money is built the same way from the price.
        params.put("channelID", ZeusSDK.getInstance().getChannelId() + "");
        params.put("orderID", orderId);
        params.put("devOrderID", info.getPayParams().getOrderId());
        params.put("productID", info.getPayParams().getProductId());
        params.put("productName", info.getPayParams().getProductName());
        params.put("productDesc", info.getPayParams().getProductDesc());
        params.put("money", info.getPayParams().getPrice() + "");
        params.put("extension", info.getPayParams().getDeveloperPayload());
        params.put("notifyUrl", ZeusSDK.getInstance().getNotifyUrl());
        params.put("signType", "md5");
        // The signature covers only the fields added so far. "sign" is added after it, so it is
        // not part of its own input.
        String rawSign = SignUtils.getSign(params);
        if (TextUtils.isEmpty(rawSign)) {
            LogUtils.e(TAG, "[order to server failed] sign is null");
            if (callback != null) {
                callback.onFailed(-2, "[order to server failed] sign is null");
            }
            return;
        }
        // The signature is lowercased before it is sent, so the value sent matches the lowercased
        // string logged above.
        String sign = rawSign.toLowerCase();
        LogUtils.d(TAG, "[order to server sign params] " + sign);
        params.put("sign", sign);
        String paramsJson = ((JSONObject) JSON.toJSON(params)).toString();
        LogUtils.d(TAG, "[order to server params] " + paramsJson);
        ServerApi.createPayOrder(paramsJson, new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                // The result is tied to the orderId captured before the request, so the callback
                // links the response to this order.
                ServerOrderResult result = new ServerOrderResult(orderId, response);
                LogUtils.d(TAG, "[order to server success] " + result);
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                LogUtils.w(TAG, "[order to server failed] code=" + code + ",msg=" + msg);
                if (callback != null) {
                    // Server or network failures pass their own code and message through
                    // unchanged, while local failures use -2.
                    callback.onFailed(code, msg);
                }
            }
        });
    }

}
