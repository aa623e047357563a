/*
 * Receives the server's answer to a cash-out and relays it to the task's listener on the main
 * thread, through SuccessNotifier or FailureNotifier. A success also fetches the history again so
 * that the cached list is replaced.
 */
package com.zeus.core.cashout.request;

import com.zeus.core.ZeusSDK;
import com.zeus.core.api.OnQueryCashOutHistoryListener;
import com.zeus.core.api.entity.CashOutOrderInfo;
import com.zeus.core.callback.RequestCallback;
import com.zeus.core.utils.LogUtils;

import java.util.List;

class CashOutResponseCallback implements RequestCallback {
    final CashOutRequestTask task;

    CashOutResponseCallback(final CashOutRequestTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(final String json) {
        LogUtils.d(CashOutManager.TAG, "[cash out success] " + json);
        // The response body is only logged; the listener gets back the original CashOutInfo.
        ZeusSDK.getInstance().runOnMainThread(new SuccessNotifier(this));
        // refresh the cached history after a successful cash out
        CashOutManager.requestCashOutHistory(new OnQueryCashOutHistoryListener() {
            @Override
            public void onFailed(final int code, final String msg) {
            }

            @Override
            public void onSuccess(final List<CashOutOrderInfo> list) {
                CashOutManager.cachedHistory = list;
            }
        });
    }

    @Override
    public void onFailed(final int code, final String msg) {
        ZeusSDK.getInstance().runOnMainThread(new FailureNotifier(this, code, msg));
    }
}
