/*
 * Delivers a failed cash-out response to the task's listener with code 13005 in every case; only
 * the message differs.
 */
package com.zeus.core.cashout.request;

import com.zeus.core.utils.LogUtils;

class FailureNotifier implements Runnable {
    final CashOutResponseCallback callback;
    final int code;
    final String message;

    FailureNotifier(final CashOutResponseCallback callback, final int code, final String message) {
        this.callback = callback;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        LogUtils.e(CashOutManager.TAG, "[cash out failed] code=" + this.code + ",msg=" + this.message);
        if (this.callback.task.listener != null) {
            // A server code of -2 passes the server's message through; any other code uses a fixed
            // message, and the server code itself reaches only the log.
            if (this.code == -2) {
                this.callback.task.listener.onFailed(13005, this.message, this.callback.task.info);
            }
            else {
                this.callback.task.listener.onFailed(13005, "", this.callback.task.info);
            }
        }
    }
}
