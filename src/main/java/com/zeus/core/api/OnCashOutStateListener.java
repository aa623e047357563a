/*
 * Progress callbacks for cashing out one item under an order id: a start event, then success, or
 * failure with a code and message.
 */
package com.zeus.core.api;

import com.zeus.core.api.entity.CashOutItemInfo;

public interface OnCashOutStateListener {
    void onCashOutRequestStart(CashOutItemInfo item, String orderId);
    void onCashOutSuccess(CashOutItemInfo item, String orderId);
    void onCashOutFailed(int code, String msg, CashOutItemInfo item, String orderId);
}
