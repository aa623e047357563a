/*
 * Reports the daily limit to the task's listener with code 13005 and the original info;
 * CashOutRequestTask posts it to the main thread.
 */
package com.zeus.core.cashout.request;

class DailyLimitNotifier implements Runnable {
    final CashOutRequestTask task;

    DailyLimitNotifier(final CashOutRequestTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (this.task.listener != null) {
            this.task.listener.onFailed(13005, "\u8d85\u51fa\u6bcf\u5929\u63d0\u73b0\u6b21\u6570\u9650\u5236\uff0c\u8bf7\u660e\u5929\u518d\u5c1d\u8bd5\u63d0\u73b0", this.task.info);
        }
    }
}
