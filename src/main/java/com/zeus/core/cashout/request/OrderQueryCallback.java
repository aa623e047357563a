/*
 * Turns the server's response for one order into a CashOutOrderInfo for the listener. A body with
 * an order id, a positive "amount" and a "date" becomes a success. An empty body, unparsable JSON,
 * a missing key, an empty id or a non-positive amount all end in QueryFailedNotifier, and a
 * request failure goes to QueryErrorNotifier with the server code. Every listener call is made on
 * the main thread.
 */
package com.zeus.core.cashout.request;

import android.text.TextUtils;

import com.zeus.core.ZeusSDK;
import com.zeus.core.api.OnQueryCashOutOrderListener;
import com.zeus.core.api.entity.CashOutOrderInfo;
import com.zeus.core.callback.RequestCallback;
import com.zeus.core.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class OrderQueryCallback implements RequestCallback {
    final OnQueryCashOutOrderListener listener;
    /**
     * The id the caller asked for, which failures echo back; a success reports the id from the
     * response instead.
     */
    final String orderId;

    OrderQueryCallback(final OnQueryCashOutOrderListener listener, final String orderId) {
        this.listener = listener;
        this.orderId = orderId;
    }

    @Override
    public void onSuccess(final String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                final JSONObject object = new JSONObject(json);
                final String orderNo = object.getString("");
                final int amount = object.getInt("amount");
                final String date = object.getString("date");
                // Example: a valid id with amount 0 falls through to the generic failure rather
                // than a success.
                if (!TextUtils.isEmpty(orderNo) && amount > 0) {
                    final CashOutOrderInfo orderInfo = new CashOutOrderInfo();
                    orderInfo.setOrderId(orderNo);
                    orderInfo.setCash(amount);
                    orderInfo.setDate(date);
                    ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtils.d(CashOutManager.TAG, "[query cash order result success] " + orderInfo);
                            if (OrderQueryCallback.this.listener != null) {
                                OrderQueryCallback.this.listener.onSuccess(orderInfo);
                            }
                        }
                    });
                    // The return skips the failure notifier below, which every other path reaches.
                    return;
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ZeusSDK.getInstance().runOnMainThread(new QueryFailedNotifier(this));
    }

    @Override
    public void onFailed(final int code, final String msg) {
        ZeusSDK.getInstance().runOnMainThread(new QueryErrorNotifier(this, code, msg));
    }
}
