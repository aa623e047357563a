/*
 * Gets the list of past cash-out orders, or a failure code and message.
 */
package com.zeus.core.api;

import com.zeus.core.api.entity.CashOutOrderInfo;

import java.util.List;

public interface OnQueryCashOutHistoryListener {
    void onSuccess(List<CashOutOrderInfo> infos);
    void onFailed(int code, String msg);
}
