/*
 * Reports an unusable order response with code 13005 and the requested id, once OrderQueryCallback
 * posts it to the main thread.
 */
package com.zeus.core.cashout.request;

import com.zeus.core.utils.LogUtils;

class QueryFailedNotifier implements Runnable {
    final OrderQueryCallback callback;

    QueryFailedNotifier(final OrderQueryCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        LogUtils.w(CashOutManager.TAG, "[query cash order result failed] ");
        if (this.callback.listener != null) {
            this.callback.listener.onFailed(13005, "query failed.", this.callback.orderId);
        }
    }
}
