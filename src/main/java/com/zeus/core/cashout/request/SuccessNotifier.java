/*
 * Tells the task's listener, on the main thread, that the cash-out succeeded, passing back the
 * CashOutInfo given to submitCashOut.
 */
package com.zeus.core.cashout.request;

class SuccessNotifier implements Runnable {
    final CashOutResponseCallback callback;

    SuccessNotifier(final CashOutResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (this.callback.task.listener != null) {
            this.callback.task.listener.onSuccess(this.callback.task.info);
        }
    }
}
