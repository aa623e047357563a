/*
 * Maps a failed order query to the listener on the main thread, after logging the raw code and
 * message.
 */
package com.zeus.core.cashout.request;

import com.zeus.core.utils.LogUtils;

class QueryErrorNotifier implements Runnable {
    final OrderQueryCallback callback;
    final int code;
    final String message;

    QueryErrorNotifier(final OrderQueryCallback callback, final int code, final String message) {
        this.callback = callback;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        LogUtils.w(CashOutManager.TAG, "[query cash order result failed] code=" + this.code + ",msg=" + this.message);
        if (this.callback.listener != null) {
            // Server code -2 becomes 13005 with an order-not-found message, the same code that
            // QueryFailedNotifier uses; every other code becomes 13008.
            if (this.code == -2) {
                this.callback.listener.onFailed(13005, "query failed,order not found.", this.callback.orderId);
            }
            else {
                this.callback.listener.onFailed(13008, "query failed.", this.callback.orderId);
            }
        }
    }
}
