/*
 * Routes in-game purchases and order queries through one channel pay plugin and reports their
 * outcomes. loadPayPlugin has to run first to pick the plugin. pay stores the request and listener
 * in the singleton's shared fields and hands the request to the plugin. It then turns the plugin's
 * cancel, failure or success callbacks into listener calls posted to the main thread, plus
 * statistics, a server upload of the order and analytics events. queryPayOrder passes the plugin's
 * answer back through small wrapper and runnable classes that also post to the main thread.
 * notifyPayComplete later reports the game's delivery result, reading the payInfo kept from the
 * last accepted pay call.
 */
package com.zeus.pay.channel;

import com.zeus.analytics.api.entity.PayEvent;
import com.zeus.core.ZeusEventManager;
import com.zeus.core.ZeusSDK;
import com.zeus.core.callback.RequestCallback;
import com.zeus.core.plugin.PluginRegistry;
import com.zeus.core.stats.pay.PayStatistics;
import com.zeus.core.utils.LogUtils;
import com.zeus.pay.PayImpl;
import com.zeus.pay.api.ChannelPayAnalytics;
import com.zeus.pay.api.IPay;
import com.zeus.pay.api.OnChannelPayListener;
import com.zeus.pay.api.OnPayListener;
import com.zeus.pay.api.OnQueryPayOrderListener;
import com.zeus.pay.api.entity.ChannelPayResult;
import com.zeus.pay.api.entity.PayInfo;
import com.zeus.pay.api.entity.PayOrderInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class PayManager {
    /**
     * Log tag used by this class and by its nested static callback classes, which reach it
     * directly.
     */
    static final String TAG = "com.zeus.pay.a.c.b";
    /**
     * Process-wide singleton, so every field below is shared by all callers of pay, queryPayOrder
     * and notifyPayComplete.
     */
    private static PayManager instance;
    /**
     * Null until loadPayPlugin runs; each public method checks it, and getPayPlatform returns an
     * empty string while it is null.
     */
    private IPay payPlugin;
    /**
     * Listener of the latest accepted pay call; each outcome callback calls it once on the main
     * thread and then sets it to null, so a second callback from the same payment finds nothing to
     * call.
     */
    private OnPayListener payListener;
    /**
     * Request of the latest accepted pay call, read by onPaySuccess and notifyPayComplete, so both
     * use whichever request was stored most recently.
     */
    private PayInfo payInfo;
    /**
     * True from the moment pay is accepted until a plugin callback or the timer resets it,
     * whichever comes first; while true, further pay calls are refused with 12008.
     */
    private boolean paying;
    private static final Object LOCK = new Object();

    public static PayManager getInstance() {
        // Lazy creation; the second null check inside the lock keeps two threads that both saw
        // null from each constructing an instance.
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new PayManager();
                }
            }
        }
        return instance;
    }

    private PayManager() {
    }

    private void uploadOrderInfo(PayInfo payInfo, ChannelPayResult payResult) {
        // Orders on the "huaweihms" platform are never uploaded from here; this check comes before
        // the log and null checks, so nothing is logged for them.
        if ("huaweihms".equals(ZeusSDK.getInstance().getPayPlatform())) {
            return;
        }
        LogUtils.d(TAG, "[uploadPayOrderInfo] ");
        if (payInfo == null || payResult == null) {
            return;
        }
        try {
            // The body mixes SDK configuration with the channel result; price and payAmount both
            // take the request's PayParams price. If any put throws JSONException, the stack trace
            // is printed and nothing is sent.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("channelId", ZeusSDK.getInstance().getChannelId())
                    .put("orderId", payResult.getZeusOrderId())
                    .put("devOrderId", payResult.getOrderId())
                    .put("appKey", ZeusSDK.getInstance().getAppKey())
                    .put("publisher", ZeusSDK.getInstance().getGamePublisher())
                    .put("channel", ZeusSDK.getInstance().getChannelName())
                    .put("payPlat", ZeusSDK.getInstance().getPayPlatform())
                    .put("productId", payResult.getProductId())
                    .put("productName", payResult.getProductName())
                    .put("price", payInfo.getPayParams().getPrice())
                    .put("payAmount", payInfo.getPayParams().getPrice())
                    .put("notifyUrl", ZeusSDK.getInstance().getNotifyUrl())
                    .put("extra", payResult.getDeveloperPayload())
                    .put("channelOrderId", payResult.getChannelOrderId())
                    .put("ext", payResult.getExtraInfo());
            // The upload's outcome is only logged; it never reaches the game's listener, which
            // onPaySuccess notifies separately.
            PayImpl.getInstance().uploadPayOrderInfo(jsonObject.toString(), new RequestCallback() {
                @Override
                public void onSuccess(String msg) {
                    LogUtils.d(TAG, "[uploadPayOrderInfo onSuccess] " + msg);
                }

                @Override
                public void onFailed(int code, String msg) {
                    LogUtils.w(TAG, "[uploadPayOrderInfo onFailed] code=" + code + ",msg=" + msg);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询
     *
     * @param queryPayOrderListener 查询回调
     */
    public void queryPayOrder(OnQueryPayOrderListener queryPayOrderListener) {
        LogUtils.d(TAG, "[queryPayOrderInfo] ");
        // The plugin's answer goes through QueryCallbackWrapper so the listener runs on the main
        // thread with remapped codes, while the 12002 answer below is given directly on the
        // caller's thread.
        if (payPlugin != null) {
            payPlugin.queryPayOrderInfo(new QueryCallbackWrapper(queryPayOrderListener));
        } else {
            if (queryPayOrderListener != null) {
                queryPayOrderListener.onQueryFailed(12002, "channel pay plugin is null.");
            }
        }
    }

    /**
     * 支付
     *
     * @param payInfo     支付信息
     * @param payListener 支付回调
     */
    public void pay(PayInfo payInfo, OnPayListener payListener) {
        // There are three outcomes: no plugin gives 12002 and a CHECKOUT_ZEUS_FAILED event, a
        // payment in progress gives 12008 and a PAY_FAILED event, and otherwise the request goes
        // to the plugin. The two refusals call the given listener directly on the caller's thread
        // and leave the stored fields untouched.
        if (payPlugin != null) {
            if (!paying) {
                ZeusEventManager.getInstance().onEvent(3, "call pay");
                LogUtils.d(TAG, "[call channel pay] ");
                LogUtils.d(TAG, "[pay info] " + payInfo);
                // Both fields are set before payPlugin.pay so that callbacks, even ones the plugin
                // makes synchronously, find them.
                this.payInfo = payInfo;
                this.payListener = payListener;
                paying = true;
                // 3 秒后自动解除支付中状态
                ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        paying = false;
                    }
                }, 3000L);
                payPlugin.pay(payInfo, new OnChannelPayListener() {
                    @Override
                    public void onPayCancel() {
                        // Each callback clears paying first, so a new pay call can start at once
                        // without waiting for the timer.
                        paying = false;
                        ZeusEventManager.getInstance().onEvent(4, "pay cancel");
                        LogUtils.d(TAG, "[onPayCancel] ");
                        // The listener is called on the main thread and cleared after the call, so
                        // only one outcome reaches it.
                        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (PayManager.this.payListener != null) {
                                    PayManager.this.payListener.onPayCancel();
                                    PayManager.this.payListener = null;
                                }
                            }
                        });
                    }

                    @Override
                    public void onPayFailed(final int code, final String msg) {
                        paying = false;
                        ZeusEventManager.getInstance().onEvent(5, "pay failed");
                        LogUtils.w(TAG, "[onPayFailed] code=" + code + ",msg=" + msg);
                        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (PayManager.this.payListener != null) {
                                    // The channel's own code is folded into the message under
                                    // 12003; for example, code 7 with msg "timeout" arrives as
                                    // onPayFailed(12003, "code=7,msg=timeout").
                                    PayManager.this.payListener.onPayFailed(12003, "code=" + code + ",msg=" + msg);
                                    PayManager.this.payListener = null;
                                }
                            }
                        });
                    }

                    @Override
                    public void onPaySuccess(final ChannelPayResult payResult) {
                        paying = false;
                        ZeusEventManager.getInstance().onEvent(6, "pay success");
                        LogUtils.d(TAG, "[onPaySuccess] " + payResult);
                        // Statistics and the upload run on the plugin's callback thread before the
                        // listener post, using the stored request's price; uploadOrderInfo returns
                        // at once if payResult is null.
                        PayStatistics.recordPay(PayManager.this.payInfo.getPayParams().getPrice());
                        uploadOrderInfo(PayManager.this.payInfo, payResult);
                        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // A success callback without a result is turned into a failure
                                // 12003 for the game.
                                if (payResult != null) {
                                    if (PayManager.this.payListener != null) {
                                        // Six fields of the channel result are copied into a
                                        // PayOrderInfo; the game can hand this object back to
                                        // notifyPayComplete.
                                        PayOrderInfo orderInfo = new PayOrderInfo();
                                        orderInfo.setOrderId(payResult.getOrderId());
                                        orderInfo.setZeusOrderId(payResult.getZeusOrderId());
                                        orderInfo.setChannelOrderId(payResult.getChannelOrderId());
                                        orderInfo.setProductId(payResult.getProductId());
                                        orderInfo.setProductName(payResult.getProductName());
                                        orderInfo.setDeveloperPayload(payResult.getDeveloperPayload());
                                        PayManager.this.payListener.onPaySuccess(orderInfo);
                                        PayManager.this.payListener = null;
                                    }
                                } else {
                                    if (PayManager.this.payListener != null) {
                                        PayManager.this.payListener.onPayFailed(12003, "PayOrderInfo is null");
                                        PayManager.this.payListener = null;
                                    }
                                }
                            }
                        });
                        // The ZEUS_SUCCESS event is built from the stored request rather than the
                        // channel result, so its order and product fields are the ones the game
                        // sent in.
                        PayEvent payEvent = new PayEvent();
                        payEvent.setPayEvent(PayEvent.PayEventType.ZEUS_SUCCESS);
                        payEvent.setPayScene(PayManager.this.payInfo.getPayParams().getPayScene());
                        payEvent.setProductCategory(PayManager.this.payInfo.getPayParams().getProductCategory());
                        payEvent.setZeusOrderId(PayManager.this.payInfo.getZeusOrderId());
                        payEvent.setGameOrderId(PayManager.this.payInfo.getPayParams().getOrderId());
                        payEvent.setProductName(PayManager.this.payInfo.getPayParams().getProductName());
                        payEvent.setProductId(PayManager.this.payInfo.getPayParams().getProductId());
                        payEvent.setProductDesc(PayManager.this.payInfo.getPayParams().getProductDesc());
                        payEvent.setPrice(PayManager.this.payInfo.getPayParams().getPrice());
                        payEvent.setExtraMessage(PayManager.this.payInfo.getPayParams().getDeveloperPayload());
                        payEvent.setPayPlatform(getPayPlatform());
                        ChannelPayAnalytics.analytics(payEvent);
                    }
                });
            } else {
                if (payListener != null) {
                    payListener.onPayFailed(12008, "is paying,don't call pay again.");
                }
                // The PAY_FAILED event repeats the refusal message as its detail and is filled
                // from the refused request, not the one in progress.
                PayEvent payEvent = new PayEvent();
                payEvent.setPayEvent(PayEvent.PayEventType.PAY_FAILED);
                payEvent.setPayScene(payInfo.getPayParams().getPayScene());
                payEvent.setProductCategory(payInfo.getPayParams().getProductCategory());
                payEvent.setZeusOrderId(payInfo.getZeusOrderId());
                payEvent.setGameOrderId(payInfo.getPayParams().getOrderId());
                payEvent.setProductName(payInfo.getPayParams().getProductName());
                payEvent.setProductId(payInfo.getPayParams().getProductId());
                payEvent.setProductDesc(payInfo.getPayParams().getProductDesc());
                payEvent.setPrice(payInfo.getPayParams().getPrice());
                payEvent.setExtraMessage(payInfo.getPayParams().getDeveloperPayload());
                payEvent.setDetail("is paying,don't call pay again.");
                payEvent.setPayPlatform(getPayPlatform());
                ChannelPayAnalytics.analytics(payEvent);
            }
        } else {
            LogUtils.e(TAG, "[pay failed] channel pay plugin is null.");
            if (payListener != null) {
                payListener.onPayFailed(12002, "channel pay plugin is null.");
            }
            PayEvent payEvent = new PayEvent();
            payEvent.setPayEvent(PayEvent.PayEventType.CHECKOUT_ZEUS_FAILED);
            payEvent.setPayScene(payInfo.getPayParams().getPayScene());
            payEvent.setProductCategory(payInfo.getPayParams().getProductCategory());
            payEvent.setZeusOrderId(payInfo.getZeusOrderId());
            payEvent.setGameOrderId(payInfo.getPayParams().getOrderId());
            payEvent.setProductId(payInfo.getPayParams().getProductId());
            payEvent.setProductName(payInfo.getPayParams().getProductName());
            payEvent.setProductDesc(payInfo.getPayParams().getProductDesc());
            payEvent.setPrice(payInfo.getPayParams().getPrice());
            // Of the three events built in pay, only this one sets a buy count.
            payEvent.setBuyNum(1);
            payEvent.setExtraMessage(payInfo.getPayParams().getDeveloperPayload());
            payEvent.setPayPlatform(getPayPlatform());
            ChannelPayAnalytics.analytics(payEvent);
        }
    }

    public void notifyPayComplete(PayOrderInfo payOrderInfo, boolean success) {
        if (payOrderInfo != null) {
            // The plugin gets the result whether success is true or false, and the analytics event
            // below is CP_SUCCESS for either value.
            if (this.payPlugin != null) {
                payPlugin.reportPayOrderComplete(payOrderInfo, success);
            }
            // The event needs a stored request, so nothing is recorded if no pay call has ever
            // been accepted.
            if (this.payInfo != null && payOrderInfo != null) {
                PayEvent payEvent = new PayEvent();
                // This empty value is overwritten by getPayPlatform() below.
                payEvent.setPayPlatform("");
                payEvent.setPayEvent(PayEvent.PayEventType.CP_SUCCESS);
                payEvent.setPayScene(this.payInfo.getPayParams().getPayScene());
                payEvent.setProductCategory(this.payInfo.getPayParams().getProductCategory());
                // Order ids, product and payload come from the game's payOrderInfo; scene,
                // category, description and price come from the stored request.
                payEvent.setZeusOrderId(payOrderInfo.getZeusOrderId());
                payEvent.setGameOrderId(payOrderInfo.getOrderId());
                payEvent.setProductId(payOrderInfo.getProductId());
                payEvent.setProductName(payOrderInfo.getProductName());
                payEvent.setProductDesc(this.payInfo.getPayParams().getProductDesc());
                payEvent.setPrice(this.payInfo.getPayParams().getPrice());
                payEvent.setExtraMessage(payOrderInfo.getDeveloperPayload());
                payEvent.setDetail("");
                payEvent.setPayPlatform(getPayPlatform());
                ChannelPayAnalytics.analytics(payEvent);
            }
        }
    }

    public String getPayPlatform() {
        // Feeds the platform field of every analytics event, which is empty while no plugin is
        // loaded.
        return payPlugin != null ? payPlugin.getPayPlatform() : "";
    }

    /**
     * 加载支付插件
     */
    public void loadPayPlugin() {
        // The pay plugin type is asked of the registry; when it returns null a DefaultChannelPay
        // is used, so after this call payPlugin is never null.
        payPlugin = (IPay) PluginRegistry.getInstance().createPlugin(IPay.PLUGIN_TYPE_PAY);
        if (payPlugin == null) {
            payPlugin = new DefaultChannelPay();
        }
    }

    /**
     * Posts each plugin answer to the main thread as a runnable holding this wrapper; the
     * runnables read the listener through it.
     */
    static class QueryCallbackWrapper implements OnQueryPayOrderListener {
        final OnQueryPayOrderListener listener;

        QueryCallbackWrapper(OnQueryPayOrderListener listener) {
            this.listener = listener;
        }

        @Override
        public void onQueryFailed(int code, String msg) {
            LogUtils.w(TAG, "[onQueryFailed] code=" + code + ",msg=" + msg);
            // The log is written on the plugin's thread; the listener call is delayed to the main
            // thread.
            ZeusSDK.getInstance().runOnMainThread(new QueryFailedRunnable(this, code, msg));
        }

        @Override
        public void onQuerySuccess(List<PayOrderInfo> payOrderInfo) {
            LogUtils.d(TAG, "[onQuerySuccess] " + payOrderInfo);
            ZeusSDK.getInstance().runOnMainThread(new QuerySuccessRunnable(this, payOrderInfo));
        }
    }

    static class QueryFailedRunnable implements Runnable {
        final QueryCallbackWrapper wrapper;
        final int code;
        final String msg;

        QueryFailedRunnable(QueryCallbackWrapper queryCallbackWrapper, int code, String msg) {
            this.wrapper = queryCallbackWrapper;
            this.code = code;
            this.msg = msg;
        }

        @Override
        public void run() {
            if (wrapper.listener != null) {
                // The plugin's code is folded into the message under 12001; code 5 with msg "net"
                // becomes onQueryFailed(12001, "code=5,msg=net").
                wrapper.listener.onQueryFailed(12001, "code=" + code + ",msg=" + msg);
            }
        }
    }

    static class QuerySuccessRunnable implements Runnable {
        final QueryCallbackWrapper wrapper;
        final List<PayOrderInfo> payOrders;

        QuerySuccessRunnable(QueryCallbackWrapper queryCallbackWrapper, List<PayOrderInfo> payOrders) {
            this.wrapper = queryCallbackWrapper;
            this.payOrders = payOrders;
        }

        @Override
        public void run() {
            // Success is passed on only when at least one order exists; a null or empty list, for
            // example an empty list from the plugin, reaches the listener as onQueryFailed(12001,
            // "PayOrderInfo is null").
            if (payOrders != null && payOrders.size() > 0) {
                if (wrapper.listener != null) {
                    wrapper.listener.onQuerySuccess(payOrders);
                    LogUtils.d(TAG, "[onQuerySuccess return] " + payOrders);
                }
            } else {
                if (wrapper.listener != null) {
                    wrapper.listener.onQueryFailed(12001, "PayOrderInfo is null");
                }
            }
        }
    }
}
