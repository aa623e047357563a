/*
 * Reports a device clock whose day differs from the standard time, with code 13005 and the
 * original info, on the main thread.
 */
package com.zeus.core.cashout.request;

class TimeErrorNotifier implements Runnable {
    final CashOutRequestTask task;

    TimeErrorNotifier(final CashOutRequestTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (this.task.listener != null) {
            this.task.listener.onFailed(13005, "\u65f6\u95f4\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u624b\u673a\u65f6\u95f4", this.task.info);
        }
    }
}
