/*
 * Result of a cash-out request. The failure path also receives the request's CashOutInfo along
 * with the code and message.
 */
package com.zeus.core.api;

import com.zeus.core.api.entity.CashOutInfo;

public interface OnCashOutListener {
    void onSuccess(CashOutInfo info);
    void onFailed(int code, String msg, CashOutInfo info);
}
