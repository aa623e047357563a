/*
 * Sends the SDK's account, payment, cash-out and gift requests to the server through static
 * methods. Each one looks up its endpoint by a string key through RequestHelper, then adds
 * URL-encoded query parameters or a JSON body and issues a GET or POST. Apart from the device
 * upload, each wraps the caller's callback in an anonymous RequestCallback that parses the reply
 * with fastjson and maps it to onSuccess or onFailed. Replies come in two shapes: a boolean
 * success with a message, or an integer code where 1 means success, with text in msg. Transport
 * failures keep RequestHelper's own code and message. No state is shared between calls except the
 * log tag, and the app key and channel are read from the ZeusSDK singleton when each call is made.
 */
package com.zeus.core.api2;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zeus.core.ZeusSDK;
import com.zeus.core.callback.Callback;
import com.zeus.core.callback.RequestCallback;
import com.zeus.core.login.model.LoginResult;
import com.zeus.core.utils.LogUtils;
import com.zeus.core.utils.NetworkUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Holds only static methods and no instance state; each call builds its own URL and callback, so
 * concurrent calls share nothing but the log tag.
 */
public final class ServerApi {

    /**
     * Log tag passed to every LogUtils call in this class, so request and response logs from all
     * these methods can be filtered together.
     */
    private static final String TAG = "com.zeus.core.d.j.d";

    /**
     * 上传设备信息
     *
     * @param deviceInfoJson 设备信息json串
     */
    public static void uploadDeviceInfo(String deviceInfoJson) {
        // An empty or null URL from the lookup means no endpoint is configured for this key, and
        // the upload is then skipped without any report because there is no caller callback.
        String url = RequestHelper.resolveUrlOrEmpty("zeus_core_upload_device_info");
        if (!TextUtils.isEmpty(url)) {
            // The device info JSON string is posted as the request body unchanged; the reply only
            // matters for logging and nothing is returned to the caller.
            RequestHelper.postWithParams(url, deviceInfoJson, new RequestCallback() {
                @Override
                public void onSuccess(String result) {
                    LogUtils.d(TAG, "[Upload device info response] " + result);
                    try {
                        if (null != result) {
                            // For a reply {"success":true} the log shows true; a reply without a
                            // success key makes getBoolean return null, which is logged as null
                            // rather than treated as a failure.
                            JSONObject data = JSON.parseObject(result);
                            Boolean success = data.getBoolean("success");
                            LogUtils.d(TAG, "[Upload device info result] " + success);
                        } else {
                            LogUtils.w(TAG, "[Upload device info failed] response is null.");
                        }
                    } catch (Exception e) {
                        // Parse errors are logged and swallowed, so a malformed reply does not
                        // propagate out of the network callback.
                        LogUtils.e(TAG, "JSONException", e);
                    }
                }

                @Override
                public void onFailed(int errorCode, String message) {
                    // Transport failures are only logged; the upload is not retried here.
                    LogUtils.w(TAG, "[Upload device info failed] code=" + errorCode + ",msg=" + message);
                }
            });
        }
    }

    /**
     * 进行用户登录
     *
     * @param checksum 校验串
     * @param callback 登录请求结果回调
     */
    public static void userLogin(String checksum, final Callback<LoginResult> callback) {
        // A missing login URL is reported as code 205, the same code used for a server-side
        // rejection and for a null reply, so only the message tells these cases apart.
        String url = RequestHelper.resolveUrlOrEmpty("zeus_core_user_login");
        if (!TextUtils.isEmpty(url)) {
            // The checksum is percent-encoded with the one-argument URLEncoder.encode, which uses
            // the platform default charset, and is sent as a query parameter while the POST body
            // stays null.
            String checksumEncode = URLEncoder.encode(checksum);
            url += "?checksum=" + checksumEncode;
            RequestHelper.postWithParams(url, null, new RequestCallback() {
                @Override
                public void onSuccess(String result) {
                    if (null != result) {
                        try {
                            JSONObject data = JSON.parseObject(result);
                            Boolean success = data.getBoolean("success");
                            LogUtils.d(TAG, "[login response] " + result);
                            // A reply without a success key counts as failure: success must be
                            // present and true, otherwise the server's message, possibly null, is
                            // passed on with code 205.
                            if (null == success || !success) {
                                String msg = data.getString("message");
                                LogUtils.e(TAG, "[login failed] " + msg);
                                if (null != callback) {
                                    callback.onFailed(205, msg);
                                }
                            } else {
                                JSONObject jsonObject = data.getJSONObject("data");
                                // Only the nested data object is handed to LoginResult.fromJson;
                                // for {"success":true,"data":{...}} the inner object is converted,
                                // and if data is absent fromJson receives null.
                                LoginResult loginResult = LoginResult.fromJson(jsonObject);
                                if (null != callback) {
                                    callback.onSuccess(loginResult);
                                }
                            }
                        } catch (Exception e) {
                            // Any exception raised while parsing or building the LoginResult,
                            // including one thrown from the caller's own onSuccess inside this
                            // try, becomes code 202 with the exception message.
                            if (null != callback) {
                                callback.onFailed(202, e.getMessage());
                            }
                        }
                    } else {
                        if (null != callback) {
                            // A null reply body is reported like a server rejection, with code
                            // 205.
                            callback.onFailed(205, "response is null.");
                        }
                    }
                }

                @Override
                public void onFailed(int errorCode, String message) {
                    if (null != callback) {
                        // Transport-level failures pass through with RequestHelper's own error
                        // code and message.
                        callback.onFailed(errorCode, message);
                    }
                }
            });
        } else {
            if (null != callback) {
                // Reporting the missing URL through the callback means a caller that supplied one
                // still hears back even when no request is sent.
                callback.onFailed(205, "url is null.");
            }
        }
    }

    /**
     * 进行提现
     *
     * @param requestJson     提现参数
     * @param requestCallback 回调
     */
    public static void cashOut(String requestJson, final RequestCallback requestCallback) {
        // Cash-out needs both an endpoint and a non-empty request body; if either is missing, the
        // call fails at once with -1 and no network call is made.
        String url = RequestHelper.resolveUrlOrEmpty("zeus_cash_out");
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(requestJson)) {
            if (null != requestCallback) {
                requestCallback.onFailed(-1, "url is null or req params is null.");
            }
            return;
        }

        RequestHelper.postWithParams(url, requestJson, new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    if (result != null) {
                        LogUtils.d(TAG, "[cash out response] " + result);

                        JSONObject data = JSON.parseObject(result);
                        // This endpoint reports success as integer code 1 with its text in msg;
                        // getIntValue returns 0 for a missing code, which falls into the failure
                        // branch.
                        int code = data.getIntValue("code");
                        String msg = data.getString("msg");
                        if (code == 1) {
                            // For {"code":1,"data":"B1"} the callback receives "B1"; data is not
                            // checked for emptiness here, so a code-1 reply without data yields
                            // onSuccess(null).
                            String cpBizNo = data.getString("data");
                            if (null != requestCallback) {
                                requestCallback.onSuccess(cpBizNo);
                            }
                        } else {
                            if (null != requestCallback) {
                                // Any code other than 1 becomes -2 with the server text; for
                                // example {"code":0,"msg":"limit"} gives onFailed(-2, "limit").
                                requestCallback.onFailed(-2, msg);
                            }
                        }
                    } else {
                        if (null != requestCallback) {
                            // Null replies and parse exceptions share code -3, told apart only by
                            // the message.
                            requestCallback.onFailed(-3, "response is null.");
                        }
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "JSONException", e);
                    if (null != requestCallback)
                        requestCallback.onFailed(-3, e.getMessage());
                }
            }

            @Override
            public void onFailed(int errorCode, String message) {
                if (null != requestCallback) {
                    requestCallback.onFailed(errorCode, message);
                }
            }
        });
    }

    /**
     * 进行实名认证
     *
     * @param realName 真实姓名
     * @param idNumber 身份证号
     * @param callback 回调，成功时返回年龄
     */
    public static void verifyRealName(String realName, String idNumber, final Callback<Integer> callback) {
        // A missing endpoint is reported as -5; every other failure in this method uses -1, -2 or
        // the transport code.
        String url = RequestHelper.resolveUrlOrEmpty("real_name_certification");
        if (!TextUtils.isEmpty(url)) {
            try {
                // The name and ID number travel as UTF-8 query parameters of a GET request rather
                // than in a body.
                url += "?realName=" + URLEncoder.encode(realName, "UTF-8") + "&idCard=" + URLEncoder.encode(idNumber, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            RequestHelper.get(url, new RequestCallback() {
                @Override
                public void onSuccess(String result) {
                    try {
                        if (result != null) {
                            JSONObject data = JSON.parseObject(result);
                            Boolean success = data.getBoolean("success");
                            String msg = data.getString("message");
                            String dataJson = data.getString("data");
                            // Certification needs three nested conditions: success true, a
                            // non-empty data string, and that string parsed as JSON carrying isok
                            // true and a non-negative age.
                            if (null != success && success) {
                                if (!TextUtils.isEmpty(dataJson)) {
                                    JSONObject jsonObject = JSON.parseObject(dataJson);
                                    // getBooleanValue and getIntValue default to false and 0 for
                                    // missing keys, so {"isok":true} with no age passes with age
                                    // 0, while a missing isok fails.
                                    boolean isOK = jsonObject.getBooleanValue("isok");
                                    int age = jsonObject.getIntValue("age");
                                    // For example, data {"isok":true,"age":20} calls
                                    // onSuccess(20), while {"isok":false,"age":20} or an age of -1
                                    // gives onFailed(-2, "certification failed").
                                    if (isOK && age >= 0) {
                                        if (null != callback)
                                            callback.onSuccess(age);
                                    } else {
                                        if (null != callback)
                                            callback.onFailed(-2, "certification failed");
                                    }
                                } else {
                                    if (null != callback)
                                        callback.onFailed(-2, "data is null");
                                }
                            } else {
                                // A false or absent success passes on the server message, which is
                                // null if the reply has no message key.
                                if (null != callback)
                                    callback.onFailed(-2, msg);
                            }
                        } else {
                            if (null != callback)
                                callback.onFailed(-2, "response is null.");
                        }
                    } catch (Exception e) {
                        // Parse errors are reported with the fixed text "data error." and code -1;
                        // the exception itself appears only in the log.
                        LogUtils.e(TAG, "JSONException", e);
                        if (null != callback)
                            callback.onFailed(-1, "data error.");
                    }
                }

                @Override
                public void onFailed(int errorCode, String message) {
                    if (null != callback)
                        callback.onFailed(errorCode, message);
                }
            });
        } else {
            if (null != callback)
                callback.onFailed(-5, "certification failed,url is null");
        }
    }

    /**
     * 查询提现历史记录
     *
     * @param requestCallback 回调
     */
    public static void queryCashOutHistory(final RequestCallback requestCallback) {
        // Cash-out history is a GET keyed by the app key and channel name, both read from the
        // ZeusSDK singleton at call time.
        String url = RequestHelper.resolveUrlOrEmpty("zeus_cash_out_history");
        if (TextUtils.isEmpty(url)) {
            if (null != requestCallback) {
                requestCallback.onFailed(-1, "url is null.");
            }
            return;
        }

        try {
            // The app key and channel name must be non-null here, because URLEncoder.encode
            // rejects null with an exception that this UnsupportedEncodingException handler does
            // not catch.
            url += "?appKey=" + URLEncoder.encode(ZeusSDK.getInstance().getAppKey(), "UTF-8")
                    + "&channel=" + URLEncoder.encode(ZeusSDK.getInstance().getChannelName(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        RequestHelper.get(url, new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    if (result != null) {
                        LogUtils.d(TAG, "[query cash out history response] " + result);

                        JSONObject data = JSON.parseObject(result);
                        int code = data.getIntValue("code");
                        String msg = data.getString("msg");
                        // Failures here pass the server's own code through; for example
                        // {"code":3,"msg":"x"} gives onFailed(3, "x"), and code 1 with empty data
                        // gives onFailed(1, "data is null").
                        if (code == 1) {
                            String history = data.getString("data");
                            if (!TextUtils.isEmpty(history)) {
                                if (null != requestCallback) {
                                    // The history is handed over as the raw data string and is not
                                    // parsed here.
                                    requestCallback.onSuccess(history);
                                }
                            } else {
                                if (null != requestCallback) {
                                    requestCallback.onFailed(code, "data is null");
                                }
                            }
                        } else {
                            if (null != requestCallback) {
                                requestCallback.onFailed(code, msg);
                            }
                        }
                    } else {
                        if (null != requestCallback) {
                            requestCallback.onFailed(-3, "response is null.");
                        }
                    }
                } catch (Exception e) {
                    // Parse exceptions and null replies both use -3, as in cashOut.
                    LogUtils.e(TAG, "JSONException", e);
                    if (null != requestCallback)
                        requestCallback.onFailed(-3, e.getMessage());
                }
            }

            @Override
            public void onFailed(int errorCode, String message) {
                if (null != requestCallback) {
                    requestCallback.onFailed(errorCode, message);
                }
            }
        });
    }

    /**
     * 使用 CDK
     *
     * @param code     激活码
     * @param uid      附加参数
     * @param callback 回调
     */
    public static void useCdKey(String code, String uid, final RequestCallback callback) {
        // Network availability is checked before anything else, so with no connection the callback
        // gets -4 even when no endpoint is configured.
        if (!NetworkUtils.isNetworkAvailable(ZeusSDK.getInstance().getContext())) {
            LogUtils.e(TAG, "[use cd key failed] network unavailable");
            if (null != callback) {
                callback.onFailed(-4, "[use cd key failed] network unavailable");
            }
            return;
        }

        // An empty or null uid becomes an empty string, so the extra parameter is always present,
        // as extra= with no value.
        if (TextUtils.isEmpty(uid)) {
            uid = "";
        }

        String url = RequestHelper.resolveUrlOrEmpty("zeus_core_use_cd_key");
        if (!TextUtils.isEmpty(url)) {
            // All three query values use the one-argument URLEncoder.encode, so code must be
            // non-null; for example, code "AB 12" with uid "7" produces ...&code=AB+12&extra=7.
            String appKey = URLEncoder.encode(ZeusSDK.getInstance().getAppKey());
            url += "?appKey=" + appKey;
            String codeEncode = URLEncoder.encode(code);
            url += "&code=" + codeEncode;
            uid = URLEncoder.encode(uid);
            url += "&extra=" + uid;

            RequestHelper.get(url, new RequestCallback() {
                @Override
                public void onSuccess(String result) {
                    if (null != result) {
                        try {
                            JSONObject object = JSON.parseObject(result);
                            int resultCode = object.getIntValue("code");
                            String msg = object.getString("msg");
                            String gifts = object.getString("data");
                            // The outcome is logged before the callback check, so results are
                            // recorded even when no callback was given.
                            LogUtils.i(TAG, "[use cd key result] result=" + resultCode + " ,msg=" + msg + " ,data=" + gifts);
                            if (null != callback) {
                                // Success needs code 1 and a non-empty data string;
                                // {"code":1,"data":""} still fails with 1102 and the server msg.
                                if (resultCode != 1 || TextUtils.isEmpty(gifts)) {
                                    callback.onFailed(1102, msg);
                                } else {
                                    callback.onSuccess(gifts);
                                }
                            }

                        } catch (Exception e) {
                            // Parse exceptions, null replies and a missing URL all report 1102,
                            // the same code as a rejected key; only the message tells them apart.
                            LogUtils.e(TAG, "[use cd key exception]" + e.getMessage());
                            if (null != callback) {
                                callback.onFailed(1102, "[use cd key exception]" + e.getMessage());
                            }
                        }
                    } else {
                        if (null != callback) {
                            callback.onFailed(1102, "response is null.");
                        }
                    }
                }

                @Override
                public void onFailed(int errorCode, String message) {
                    if (null != callback) {
                        callback.onFailed(errorCode, message);
                    }
                }
            });
        } else {
            if (null != callback) {
                callback.onFailed(1102, "url is null.");
            }
        }
    }

    /**
     * 加载礼包列表
     *
     * @param channelId       用户账号渠道id
     * @param roleId          角色id
     * @param realmId         区服id
     * @param requestCallback 回调
     */
    public static void loadGiftBagList(String channelId, String roleId, String realmId, final RequestCallback requestCallback) {
        // Failures before the request use -5, as in verifyRealName; reply-level failures use -2
        // and parse errors -1.
        String url = RequestHelper.resolveUrlOrEmpty("load_gift_bag_list");
        if (TextUtils.isEmpty(url)) {
            if (null != requestCallback) {
                requestCallback.onFailed(-5, "request gift bag list failed,url is null");
            }
            return;
        }

        // 取 追加参数
        try {
            url += "?appKey=" + URLEncoder.encode(ZeusSDK.getInstance().getAppKey(), "UTF-8");
            // channelId is sent under the query name accountId; all four values must be non-null,
            // because URLEncoder.encode rejects null.
            url += "&accountId=" + URLEncoder.encode(channelId, "UTF-8");
            url += "&roleId=" + URLEncoder.encode(roleId, "UTF-8");
            url += "&realmId=" + URLEncoder.encode(realmId, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        RequestHelper.get(url, new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    if (result != null) {
                        JSONObject data = JSON.parseObject(result);
                        Boolean success = data.getBoolean("success");
                        String msg = data.getString("message");
                        // Success needs success true and a non-empty data string, which is passed
                        // on without being parsed.
                        if (null != success && success) {
                            String dataJson = data.getString("data");
                            if (!TextUtils.isEmpty(dataJson)) {
                                if (null != requestCallback) {
                                    requestCallback.onSuccess(dataJson);
                                }
                            } else {
                                if (null != requestCallback) {
                                    requestCallback.onFailed(-2, "data is null.");
                                }
                            }
                        } else {
                            if (null != requestCallback) {
                                requestCallback.onFailed(-2, msg);
                            }
                        }
                    } else {
                        if (null != requestCallback) {
                            requestCallback.onFailed(-2, "response is null.");
                        }
                    }
                } catch (Exception e) {
                    // Parse errors are hidden behind the fixed text "data error." with code -1;
                    // the exception is only logged.
                    LogUtils.e(TAG, "JSONException", e);
                    if (null != requestCallback) {
                        requestCallback.onFailed(-1, "data error.");
                    }
                }
            }

            @Override
            public void onFailed(int errorCode, String message) {
                if (null != requestCallback) {
                    requestCallback.onFailed(errorCode, message);
                }
            }
        });

    }

    /**
     * 礼包二次确认
     *
     * @param magicNum        磁力价
     * @param requestCallback 回调
     */
    public static void confirmGiftBag(String magicNum, final RequestCallback requestCallback) {
        String url = RequestHelper.resolveUrlOrEmpty("gift_bag_confirm");
        if (TextUtils.isEmpty(url)) {
            if (null != requestCallback) {
                requestCallback.onFailed(-5, "gift bag confirm failed,url is null");
            }
            return;
        }

        // 取 追加参数
        try {
            // magicNum is the only query parameter and must be non-null for URLEncoder.encode.
            url += "?magicNum=" + URLEncoder.encode(magicNum, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        RequestHelper.get(url, new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    if (result != null) {
                        JSONObject data = JSON.parseObject(result);
                        Boolean success = data.getBoolean("success");
                        String msg = data.getString("message");
                        if (null != success && success) {
                            if (null != requestCallback) {
                                // On success the caller receives the server's message text rather
                                // than a data field; it is null if the reply has no message key.
                                requestCallback.onSuccess(msg);
                            }
                        } else {
                            if (null != requestCallback) {
                                requestCallback.onFailed(-2, msg);
                            }
                        }
                    } else {
                        if (null != requestCallback) {
                            requestCallback.onFailed(-2, "response is null.");
                        }
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "JSONException", e);
                    if (null != requestCallback) {
                        requestCallback.onFailed(-1, "data error.");
                    }
                }
            }

            @Override
            public void onFailed(int errorCode, String message) {
                if (null != requestCallback) {
                    requestCallback.onFailed(errorCode, message);
                }
            }
        });
    }

    /**
     * 创建付费订单 自定义支付
     *
     * @param requestJson 请求支付参数
     * @param callback    支付回调
     */
    public static void createPayOrder(String requestJson, final RequestCallback callback) {
        // A missing URL is -1 here, a null reply -2, and both a server rejection and a parse
        // exception -3.
        String url = RequestHelper.resolveUrlOrEmpty("zeus_pay_order");
        if (!TextUtils.isEmpty(url)) {
            // requestJson is posted as given, without the emptiness check that cashOut and
            // uploadPayOrderInfo apply before sending.
            RequestHelper.postWithParams(url, requestJson, new RequestCallback() {
                @Override
                public void onSuccess(String result) {
                    if (result != null) {
                        try {
                            JSONObject data = JSON.parseObject(result);
                            Boolean success = data.getBoolean("success");
                            if (null != success && success) {
                                // The order id is read from the data string; a success reply
                                // without data yields onSuccess(null).
                                String orderId = data.getString("data");
                                if (null != callback) {
                                    callback.onSuccess(orderId);
                                }
                            } else {
                                if (null != callback) {
                                    callback.onFailed(-3, data.getString("message"));
                                }
                            }
                        } catch (Exception e) {
                            // Parse exceptions report -3 with the exception message, the same code
                            // as a server rejection.
                            if (null != callback) {
                                callback.onFailed(-3, e.getMessage());
                            }
                            LogUtils.e(TAG, "JSONException", e);
                        }
                    } else {
                        if (null != callback) {
                            callback.onFailed(-2, "response is null.");
                        }
                    }
                }

                @Override
                public void onFailed(int errorCode, String message) {
                    if (null != callback) {
                        callback.onFailed(errorCode, message);
                    }
                }
            });
        } else {
            if (null != callback) {
                callback.onFailed(-1, "url is null.");
            }
        }
    }

    /**
     * 查询提现订单状态
     *
     * @param cpBizNo         商户提现订单号
     * @param requestCallback 回调
     */
    public static void queryCashOutOrder(String cpBizNo, final RequestCallback requestCallback) {
        // Looks up a single cash-out order by its order number together with the app key and
        // channel, and reads the reply in the code-1 format that cashOut uses.
        String url = RequestHelper.resolveUrlOrEmpty("zeus_cash_out_order_query");
        if (TextUtils.isEmpty(url)) {
            if (null != requestCallback) {
                requestCallback.onFailed(-1, "url is null.");
            }
            return;
        }

        try {
            url += "?appKey=" + URLEncoder.encode(ZeusSDK.getInstance().getAppKey(), "UTF-8")
                    + "&channel=" + URLEncoder.encode(ZeusSDK.getInstance().getChannelName(), "UTF-8")
                    + "&cpBizNo=" + URLEncoder.encode(cpBizNo, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        RequestHelper.get(url, new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    if (result != null) {
                        LogUtils.d(TAG, "[query cash out order response] " + result);

                        JSONObject data = JSON.parseObject(result);
                        int code = data.getIntValue("code");
                        String msg = data.getString("msg");
                        if (code == 1) {
                            String orderInfo = data.getString("data");
                            // With code 1 an empty data string still fails as -2, the same code as
                            // a server rejection, so the caller never receives an empty string on
                            // success.
                            if (!TextUtils.isEmpty(orderInfo)) {
                                if (null != requestCallback) {
                                    requestCallback.onSuccess(orderInfo);
                                }
                            } else {
                                if (null != requestCallback) {
                                    requestCallback.onFailed(-2, "data is null");
                                }
                            }
                        } else {
                            if (null != requestCallback) {
                                requestCallback.onFailed(-2, msg);
                            }
                        }
                    } else {
                        if (null != requestCallback) {
                            requestCallback.onFailed(-3, "response is null.");
                        }
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "JSONException", e);
                    if (null != requestCallback)
                        requestCallback.onFailed(-3, e.getMessage());
                }
            }

            @Override
            public void onFailed(int errorCode, String message) {
                if (null != requestCallback) {
                    requestCallback.onFailed(errorCode, message);
                }
            }
        });
    }

    /**
     * 检测支付结果
     *
     * @param orderId         订单
     * @param requestCallback 回调接口
     */
    public static void checkPayResult(String orderId, final RequestCallback requestCallback) {
        String url = RequestHelper.resolveUrlOrEmpty("check_pay_result");
        if (TextUtils.isEmpty(url)) {
            if (null != requestCallback) {
                requestCallback.onFailed(-1, "url is null.");
            }
            return;
        }

        // The order id is appended with the one-argument URLEncoder.encode, so it must be
        // non-null.
        url += "?orderId=" + URLEncoder.encode(orderId);
        RequestHelper.get(url, new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    if (null != result) {
                        JSONObject data = JSON.parseObject(result);
                        Boolean success = data.getBoolean("success");
                        String msg = data.getString("message");

                        // The server message goes to onSuccess when success is true, and to
                        // onFailed(-2, ...) otherwise, including when the success key is absent.
                        if (null != success && success) {
                            if (null != requestCallback) {
                                requestCallback.onSuccess(msg);
                            }
                        } else {
                            if (null != requestCallback) {
                                requestCallback.onFailed(-2, msg);
                            }

                        }
                    } else {
                        if (null != requestCallback) {
                            requestCallback.onFailed(-3, "response is null.");
                        }
                    }
                } catch (Exception e) {
                    // Parse errors report -3 with a fixed message; the exception appears only in
                    // the log.
                    LogUtils.e(TAG, "JSONException", e);
                    if (null != requestCallback) {
                        requestCallback.onFailed(-3, "data error.");
                    }
                }
            }

            @Override
            public void onFailed(int errorCode, String message) {
                if (null != requestCallback) {
                    requestCallback.onFailed(errorCode, message);
                }
            }
        });
    }

    /**
     * 上报拉渠道支付信息
     *
     * @param requestJson     请求参数
     * @param requestCallback 回调
     */
    public static void uploadPayOrderInfo(String requestJson, final RequestCallback requestCallback) {
        String url = RequestHelper.resolveUrlOrEmpty("zeus_upload_pay_order_info");
        // Like cashOut, requires both an endpoint and a non-empty body before posting.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(requestJson)) {
            if (null != requestCallback) {
                requestCallback.onFailed(-1, "url is null or req params is null.");
            }
            return;
        }

        RequestHelper.postWithParams(url, requestJson, new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    if (result != null) {
                        LogUtils.d(TAG, "[upload pay order info result] " + result);

                        JSONObject data = JSON.parseObject(result);
                        int code = data.getIntValue("code");
                        // Only code 1 counts as success, and then the whole raw reply string is
                        // passed to onSuccess rather than its data field; other codes give -2 with
                        // a fixed message, dropping any server text.
                        if (code == 1) {
                            if (null != requestCallback) {
                                requestCallback.onSuccess(result);
                            }
                        } else {
                            if (null != requestCallback) {
                                requestCallback.onFailed(-2, "request failed.");
                            }
                        }
                    } else {
                        if (null != requestCallback) {
                            requestCallback.onFailed(-3, "response is null.");
                        }
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "JSONException", e);
                    // Null replies and parse exceptions both report -3, told apart only by the
                    // message.
                    if (null != requestCallback)
                        requestCallback.onFailed(-3, e.getMessage());
                }
            }

            @Override
            public void onFailed(int errorCode, String message) {
                if (null != requestCallback) {
                    requestCallback.onFailed(errorCode, message);
                }
            }
        });
    }
}
