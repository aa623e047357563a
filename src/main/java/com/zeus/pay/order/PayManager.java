/*
 * Entry point for a purchase. pay wraps the PayParams in a PayInfo, picks the Zeus order id,
 * normalises developerPayload, and records a checkout event. It then fails fast when there is no
 * network, or sends the order either through ServerOrder (resumed later by OrderCallback) or
 * straight to the channel PayManager. reportPayEvent builds one analytics event from a PayInfo and
 * is shared with OrderCallback; queries and completion reports are passed on to the channel
 * PayManager.
 */
package com.zeus.pay.order;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zeus.analytics.api.entity.PayEvent;
import com.zeus.core.ZeusSDK;
import com.zeus.core.utils.LogUtils;
import com.zeus.core.utils.NetworkUtils;
import com.zeus.pay.order.server.OrderIdGenerator;
import com.zeus.pay.order.server.ServerOrder;
import com.zeus.pay.api.ChannelPayAnalytics;
import com.zeus.pay.api.OnPayListener;
import com.zeus.pay.api.OnQueryPayOrderListener;
import com.zeus.pay.api.entity.PayInfo;
import com.zeus.pay.api.entity.PayOrderInfo;
import com.zeus.pay.api.entity.PayParams;

public class PayManager {
    static final String TAG = "com.zeus.pay.a.a";

    public static void queryPayOrder(OnQueryPayOrderListener listener) {
        com.zeus.pay.channel.PayManager.getInstance().queryPayOrder(listener);
    }

    public static void pay(PayParams payParams, final OnPayListener listener) {
        final PayInfo payInfo = new PayInfo();
        payInfo.setPayParams(payParams);
        // With server ordering on, a fresh id is always generated and any game orderId is ignored
        // for this field; without it, the game's orderId is reused when non-empty.
        if (ZeusSDK.getInstance().isNeedOrderToServer()) {
            String orderId = OrderIdGenerator.generateOrderId(ZeusSDK.getInstance().getAppId(), ZeusSDK.getInstance().getChannelId());
            payInfo.setZeusOrderId(orderId);
        } else {
            String orderId = payParams.getOrderId();
            orderId = TextUtils.isEmpty(orderId) ? OrderIdGenerator.generateOrderId(ZeusSDK.getInstance().getAppId(), ZeusSDK.getInstance().getChannelId()) : orderId;
            payInfo.setZeusOrderId(orderId);
        }
        // An offline game on the channel named "vivo" has its payload forced to "v2", overwriting
        // anything the game set; elsewhere a null or empty payload becomes "".
        if (ZeusSDK.getInstance().isOfflineGame() && "vivo".equals(ZeusSDK.getInstance().getChannelName())) {
            // This writes to the caller's PayParams object, so the caller sees the change.
            payParams.setDeveloperPayload("v2");
        } else {
            if (TextUtils.isEmpty(payParams.getDeveloperPayload())) {
                payParams.setDeveloperPayload("");
            }
        }
        LogUtils.d(TAG, "[PayParams] " + JSON.toJSONString(payParams));
        reportPayEvent(payInfo, PayEvent.PayEventType.CHECKOUT_ZEUS);
        // The network check comes after CHECKOUT_ZEUS, so a failed checkout still records both the
        // start and the failure events.
        if (!NetworkUtils.isNetworkAvailable(ZeusSDK.getInstance().getContext())) {
            if (listener != null) {
                listener.onPayFailed(12006, "network is unavailable.");
            }
            reportPayEvent(payInfo, PayEvent.PayEventType.CHECKOUT_ZEUS_FAILED);
        } else {
            if (ZeusSDK.getInstance().isNeedOrderToServer()) {
                requestServerOrder(payInfo, listener);
            } else {
                com.zeus.pay.channel.PayManager.getInstance().pay(payInfo, listener);
            }
        }
    }

    private static void requestServerOrder(PayInfo payInfo, OnPayListener listener) {
        LogUtils.d(TAG, "[start order from server] ");
        reportPayEvent(payInfo, PayEvent.PayEventType.ORDER_ZEUS);
        ServerOrder.createOrder(payInfo, new OrderCallback(payInfo, listener));
    }

    public static void reportPayOrderComplete(PayOrderInfo orderInfo, boolean isSuccess) {
        com.zeus.pay.channel.PayManager.getInstance().notifyPayComplete(orderInfo, isSuccess);
    }

    /**
     * Every event reports a quantity of 1 and uses developerPayload as its extra message. The
     * payPlatform comes from the channel PayManager at the moment of reporting.
     */
    static void reportPayEvent(PayInfo payInfo, PayEvent.PayEventType type) {
        PayEvent event = new PayEvent();
        event.setPayEvent(type);
        event.setPayScene(payInfo.getPayParams().getPayScene());
        event.setProductCategory(payInfo.getPayParams().getProductCategory());
        event.setZeusOrderId(payInfo.getZeusOrderId());
        event.setGameOrderId(payInfo.getPayParams().getOrderId());
        event.setProductName(payInfo.getPayParams().getProductName());
        event.setProductId(payInfo.getPayParams().getProductId());
        event.setProductDesc(payInfo.getPayParams().getProductDesc());
        event.setPrice(payInfo.getPayParams().getPrice());
        event.setBuyNum(1);
        event.setExtraMessage(payInfo.getPayParams().getDeveloperPayload());
        event.setPayPlatform(com.zeus.pay.channel.PayManager.getInstance().getPayPlatform());
        ChannelPayAnalytics.analytics(event);
    }
}
