/*
 * Singleton entry point for payments. pay checks a PayParams rule by rule and reports the first
 * broken rule to the listener as 12004. It then normalises yuan to fen, asks IndulgenceManager
 * whether the amount is allowed, and only then hands the order to PayManager. Order queries and
 * uploads go to ServerApi wrapped in QueryCallback or UploadCallback, which post results back to
 * the main thread. Empty inputs fail without a server call, and that failure is also posted
 * through runOnMainThread.
 */
package com.zeus.pay;

import android.text.TextUtils;

import com.zeus.core.ZeusSDK;
import com.zeus.core.api2.ServerApi;
import com.zeus.core.callback.RequestCallback;
import com.zeus.core.indulgence.IndulgenceManager;
import com.zeus.core.utils.LogUtils;
import com.zeus.pay.api.OnPayListener;
import com.zeus.pay.api.OnQueryPayOrderListener;
import com.zeus.pay.api.entity.PayOrderInfo;
import com.zeus.pay.api.entity.PayParams;
import com.zeus.pay.order.PayManager;

public class PayImpl {

    /**
     * Also used by QueryCallback for its log lines.
     */
    static final String TAG = "com.zeus.pay.PayImpl";

    private static PayImpl instance;
    private final static Object LOCK = new Object();

    private PayImpl() {
    }

    /**
     * Lazily creates the single instance; the second null check under LOCK stops two threads that
     * both saw null from each creating one.
     */
    public static PayImpl getInstance() {
        if (null == instance) {
            synchronized (LOCK) {
                if (null == instance) {
                    instance = new PayImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Validation and every listener callback run inside the runnable posted through
     * runOnMainThread. Checks stop at the first failing rule, and each failure is reported as
     * 12004 with a message naming the field.
     */
    public void pay(final PayParams payParams, final OnPayListener payListener) {
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {

            @Override
            public void run() {
                if (null != payParams) {
                    LogUtils.d(TAG, "[pay] " + payParams);
                    if (TextUtils.isEmpty(payParams.getProductId())) {
                        if (null != payListener) {
                            payListener.onPayFailed(12004, "支付参数错误，productId不可为空.");
                        }
                        return;
                    }
                    // matches() must cover the whole string, so only digits are allowed: "1001"
                    // passes, while "A1" and "10.5" fail.
                    if (!payParams.getProductId().matches("[0-9]+")) {
                        if (null != payListener) {
                            payListener.onPayFailed(12004, "支付参数错误，productId非纯数字.");
                        }
                        return;
                    }
                    if (TextUtils.isEmpty(payParams.getProductName())) {
                        if (null != payListener) {
                            payListener.onPayFailed(12004, "支付参数错误，productName不可为空.");
                        }
                        return;
                    }
                    // Rejects the name if any single character of the listed class appears
                    // anywhere, space included: "GoldPack" passes, while "Gold Pack" and "Pack-1"
                    // fail.
                    if (payParams.getProductName().matches(".*[\\#\\'\\&\\/\\?\\$\\^\\*\\:\\\uff09\\\uff08\\<\\>\\,\\\\\\|\\%\\+\\!\\-\\=\\)\\(\\@\\`\\\u00b7\\\u3001\\.\\;\\}\\{\\[\\]\\ ]+.*")) {
                        if (null != payListener) {
                            payListener.onPayFailed(12004, "支付参数错误，productName包含特殊字符.");
                        }
                        return;
                    }
                    if (TextUtils.isEmpty(payParams.getProductDesc())) {
                        if (null != payListener) {
                            payListener.onPayFailed(12004, "支付参数错误，productDesc不可为空.");
                        }
                        return;
                    }
                    // The description is checked against the same character class as productName.
                    if (payParams.getProductDesc().matches(".*[\\#\\'\\&\\/\\?\\$\\^\\*\\:\\\uff09\\\uff08\\<\\>\\,\\\\\\|\\%\\+\\!\\-\\=\\)\\(\\@\\`\\\u00b7\\\u3001\\.\\;\\}\\{\\[\\]\\ ]+.*")) {
                        if (null != payListener) {
                            payListener.onPayFailed(12004, "支付参数错误，productDesc包含特殊字符.");
                        }
                        return;
                    }
                    // Checked before unit conversion, so the raw value must be positive in
                    // whatever unit was given.
                    if (payParams.getPrice() <= 0) {
                        if (null != payListener) {
                            payListener.onPayFailed(12004, "支付参数错误，price必须大于0.");
                        }
                        return;
                    }
                    PayParams.UNIT unit = payParams.getUnit();
                    int price = payParams.getPrice();
                    // An unset unit is treated as yuan and is therefore converted to fen below.
                    if (null == unit) {
                        unit = PayParams.UNIT.RMB_YUAN;
                    }
                    // orderId is optional; when present it may hold only letters, digits and
                    // underscores, and by the next check at most 30 characters.
                    if (!TextUtils.isEmpty(payParams.getOrderId()) && !payParams.getOrderId().matches("[0-9a-zA-Z_]+")) {
                        if (null != payListener) {
                            payListener.onPayFailed(12004, "支付参数错误，orderId只可以包含数字、字母和下划线.");
                        }
                        return;
                    }
                    if (!TextUtils.isEmpty(payParams.getOrderId()) && payParams.getOrderId().length() > 30) {
                        if (null != payListener) {
                            payListener.onPayFailed(12004, "支付参数错误，orderId长度不能超过30个字符.");
                        }
                        return;
                    }
                    // developerPayload is optional and limited to 64 characters; its content is
                    // not checked.
                    if (!TextUtils.isEmpty(payParams.getDeveloperPayload()) && payParams.getDeveloperPayload().length() > 64) {
                        if (null != payListener) {
                            payListener.onPayFailed(12004, "支付参数错误，developerPayload长度不能超过64个字符.");
                        }
                        return;
                    }
                    // Normalises to fen by changing the caller's PayParams: a price of 6 yuan
                    // becomes 600 fen. A second pay with the same object sees RMB_FEN and is not
                    // multiplied again.
                    if (unit == PayParams.UNIT.RMB_YUAN) {
                        unit = PayParams.UNIT.RMB_FEN;
                        payParams.setUnit(unit);
                        payParams.setPrice(price * 100);
                    }
                    // The fen amount is divided back to yuan as a float for the minor-payment
                    // check, e.g. 600 becomes 6.0. A refusal is reported as 12003 rather than
                    // 12004.
                    boolean pass = IndulgenceManager.checkPayAllowed(payParams.getPrice()/100f);
                    if (pass) {
                        PayManager.pay(payParams, payListener);
                    } else {
                        if (null != payListener) {
                            payListener.onPayFailed(12003, "未成年人支付限制.");
                        }
                    }
                } else {
                    // A null PayParams skips all checks and fails with 12004.
                    if (null != payListener) {
                        payListener.onPayFailed(12004, "payParams is null.");
                    }
                }
            }
        });
    }

    public void reportPayOrderComplete(PayOrderInfo payOrderInfo, boolean isSuccess) {
        // Passed straight to PayManager on the calling thread, with no main-thread post.
        PayManager.reportPayOrderComplete(payOrderInfo, isSuccess);
    }

    public void queryPayOrderInfo(final OnQueryPayOrderListener listener) {
        // Unlike reportPayOrderComplete, the query is started from the posted runnable.
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                PayManager.queryPayOrder(listener);
            }
        });
    }

    /**
     * Both outcomes reach requestCallback through runOnMainThread: directly for an empty id, or
     * through QueryCallback after the server answers.
     */
    public void queryOrderResult(final String orderId, final RequestCallback requestCallback) {
        LogUtils.d(TAG, "[queryOrderResult] " + orderId);
        if (!TextUtils.isEmpty(orderId)) {
            ServerApi.checkPayResult(orderId, new QueryCallback(requestCallback));
        } else {
            ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (null != requestCallback) {
                        // A null or empty id fails with 12005, the same code QueryResultFailure
                        // uses for server failures.
                        requestCallback.onFailed(12005, "[queryOrderResult failed] order id is null");
                    }
                }
            });

        }
    }

    /**
     * Empty input fails with -1, while server failures come through UploadCallback as -2, so the
     * two cases can be told apart by code.
     */
    public void uploadPayOrderInfo(final String orderInfo, final RequestCallback requestCallback) {
        if (!TextUtils.isEmpty(orderInfo)) {
            ServerApi.uploadPayOrderInfo(orderInfo, new UploadCallback(requestCallback));
        } else {
            ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (null != requestCallback) {
                        requestCallback.onFailed(-1, "[uploadPayOrderInfo failed] order info is null");
                    }
                }
            });
        }
    }
}
