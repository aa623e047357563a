/*
 * Gets one cash-out order's details, or a failure code, a message and the queried order id.
 */
package com.zeus.core.api;

import com.zeus.core.api.entity.CashOutOrderInfo;

public interface OnQueryCashOutOrderListener {
    void onSuccess(CashOutOrderInfo info);
    void onFailed(int code, String msg, String orderId);
}
