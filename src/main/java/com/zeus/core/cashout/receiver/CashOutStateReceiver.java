/*
 * Relays cash-out broadcasts to a single registered listener. onReceive acts only on the
 * "cash_out_callback_action" action. It reads the event type, item info and order id from the
 * extras, then dispatches by event: request start, success, or failure with a code and message. A
 * success or failure event clears the listener, so it must be set again before the next cash-out,
 * while a request-start event leaves it in place. Events with any other name are only logged.
 */
package com.zeus.core.cashout.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zeus.core.api.OnCashOutStateListener;
import com.zeus.core.api.entity.CashOutItemInfo;
import com.zeus.core.utils.LogUtils;

public final class CashOutStateReceiver extends BroadcastReceiver {
    private static final String logTag;
    /**
     * Null until setStateListener is called; every notifying branch checks for null, so an event
     * that arrives without a listener is only logged.
     */
    private OnCashOutStateListener stateListener;

    static {
        logTag = CashOutStateReceiver.class.getName();
    }

    /**
     * Replaces any earlier listener; passing null stops further notifications.
     */
    public void setStateListener(final OnCashOutStateListener listener) {
        this.stateListener = listener;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        final String event = intent.getStringExtra("event_type");
        if ("cash_out_callback_action".equals(action)) {
            final CashOutItemInfo info = intent.getParcelableExtra("extra_cash_out_info");
            final String order = intent.getStringExtra("extra_cash_out_order_id");
            LogUtils.d(CashOutStateReceiver.logTag, "[cash out onReceive event] " + event);
            LogUtils.d(CashOutStateReceiver.logTag, "[cash out onReceive info] " + info);
            LogUtils.d(CashOutStateReceiver.logTag, "[cash out onReceive order] " + order);
            if ("cash_out_success".equals(event)) {
                if (this.stateListener != null) {
                    this.stateListener.onCashOutSuccess(info, order);
                }
                // the listener follows one cash-out, up to its success or failure
                this.stateListener = null;
            }
            else if ("cash_out_request_start".equals(event)) {
                if (this.stateListener != null) {
                    this.stateListener.onCashOutRequestStart(info, order);
                }
            }
            else if ("cash_out_failed".equals(event)) {
                // A broadcast without an "extra_code" extra reports -1.
                final int code = intent.getIntExtra("extra_code", -1);
                final String msg = intent.getStringExtra("extra_msg");
                LogUtils.d(CashOutStateReceiver.logTag, "[cash out onReceive code] " + code);
                LogUtils.d(CashOutStateReceiver.logTag, "[cash out onReceive msg] " + msg);
                if (this.stateListener != null) {
                    this.stateListener.onCashOutFailed(code, msg, info, order);
                }
                this.stateListener = null;
            }
        }
    }
}
