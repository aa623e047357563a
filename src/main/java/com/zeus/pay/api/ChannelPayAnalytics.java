/*
 * Reports payment events to analytics. payAnalytics builds a PayEvent from an order and passes it
 * to analytics. analytics forwards every event to AnalyticsImpl, and for checkout, success, cancel
 * and failure events it also sends a custom event whose single value joins channel, platform,
 * outcome, product and price. Two static fields keep the last non-empty platform and scene between
 * calls, so an event missing either can take it from an earlier call.
 */
package com.zeus.pay.api;

import android.text.TextUtils;

import com.zeus.analytics.AnalyticsImpl;
import com.zeus.analytics.api.ZeusAnalytics;
import com.zeus.analytics.api.entity.PayEvent;
import com.zeus.core.ZeusSDK;
import com.zeus.core.utils.LogUtils;
import com.zeus.pay.api.entity.PayInfo;

import java.util.HashMap;
import java.util.Map;

public final class ChannelPayAnalytics {

    private static final String TAG = ChannelPayAnalytics.class.getName();
    private static final String CHANNEL_PAY_ANALYTICS = "Channel_Pay_Analytics";

    /**
     * Last non-empty scene seen by analytics; payAnalytics uses it when an order's params give no
     * scene.
     */
    private static String sPayScene;
    /**
     * Last non-empty platform passed to payAnalytics; analytics uses it when an event has no
     * platform.
     */
    private static String sPayPlatform;

    /**
     * Synchronized on the class, so one analytics call at a time reads and writes the fallback
     * fields. Events with no type are dropped before anything is sent.
     */
    public synchronized static void analytics(PayEvent event) {
        if (event == null || event.getPayEvent() == null) {
            return;
        }
        if (TextUtils.isEmpty(event.getPayPlatform())) {
            event.setPayPlatform(sPayPlatform);
        }
        String payScene = event.getPayScene();
        if (!TextUtils.isEmpty(payScene)) {
            sPayScene = payScene;
        }
        AnalyticsImpl.getInstance().payEvent(event);
        String channelName = ZeusSDK.getInstance().getChannelName();
        // Only these four types get the extra custom event; others reach AnalyticsImpl alone.
        // Platform, product and channel name must all be non-empty, or the custom event is
        // skipped.
        if (event.getPayEvent() != null
                && (event.getPayEvent() == PayEvent.PayEventType.CHECKOUT_CHANNEL
                || event.getPayEvent() == PayEvent.PayEventType.CHANNEL_SUCCESS
                || event.getPayEvent() == PayEvent.PayEventType.PAY_CANCEL
                || event.getPayEvent() == PayEvent.PayEventType.PAY_FAILED)) {
            if (!TextUtils.isEmpty(event.getPayPlatform()) && !TextUtils.isEmpty(event.getProductId())
                    && !TextUtils.isEmpty(channelName)) {
                String payName = event.getPayEvent() == PayEvent.PayEventType.CHANNEL_SUCCESS
                        ? "channelPaySuccess" : event.getPayEvent() ==
                        PayEvent.PayEventType.CHECKOUT_CHANNEL ? "channelPay" : event
                        .getPayEvent() == PayEvent.PayEventType.PAY_CANCEL ? "channelPayCancel" :
                        "channelPayFailed";
                String payPlatform = event.getPayPlatform();
                String productId = event.getProductId();
                float price = event.getPrice() / 100.0f;
                StringBuilder payEvent = new StringBuilder();
                // Underscores are stripped from the channel name so underscores only separate
                // fields: channel a_b, platform x, CHANNEL_SUCCESS, product 1001 and price 600
                // give ab_x_channelPaySuccess_1001_6.0.
                payEvent.append(channelName.replace("_", "")).append("_").append(payPlatform)
                        .append("_").append(payName).append("_");
                payEvent.append(productId).append("_").append(price);
                if (!TextUtils.isEmpty(CHANNEL_PAY_ANALYTICS) && !TextUtils.isEmpty("PayEvent") && !TextUtils.isEmpty(payEvent.toString())) {
                    Map<String, String> map = new HashMap<>(1);
                    map.put("PayEvent", payEvent.toString());
                    LogUtils.d(TAG, "[pay event analytics] id=" + CHANNEL_PAY_ANALYTICS + "," + "PayEvent" + "," + payEvent);
                    // The value is the price cast to int, which truncates: 699 becomes 6.99 and
                    // then 6.
                    ZeusAnalytics.getInstance().customEventValue(CHANNEL_PAY_ANALYTICS, map, (int) price);
                }
            }
        }
    }

    public static void payAnalytics(String payPlatform, PayEvent.PayEventType payEvent, PayInfo orderInfo, String extraMessage) {
        if (orderInfo != null && orderInfo.getPayParams() != null) {
            if (!TextUtils.isEmpty(payPlatform)) {
                sPayPlatform = payPlatform;
            }
            String payScene = orderInfo.getPayParams().getPayScene();
            if (TextUtils.isEmpty(payScene)) {
                payScene = sPayScene;
            }
            PayEvent event = new PayEvent();
            event.setPayEvent(payEvent);
            event.setPayScene(payScene);
            event.setProductCategory(orderInfo.getPayParams().getProductCategory());
            event.setZeusOrderId(orderInfo.getZeusOrderId());
            event.setGameOrderId(orderInfo.getPayParams().getOrderId());
            event.setProductId(orderInfo.getPayParams().getProductId());
            event.setProductName(orderInfo.getPayParams().getProductName());
            event.setProductDesc(orderInfo.getPayParams().getProductDesc());
            event.setPrice(orderInfo.getPayParams().getPrice());
            event.setExtraMessage(orderInfo.getPayParams().getDeveloperPayload());
            event.setDetail(extraMessage);
            event.setPayPlatform(payPlatform);
            analytics(event);
        }
    }
}
