/*
 * Runs a queued cash-out. It refuses when the standard time and the device clock fall on different
 * days, then enforces five attempts per day, and only then sends the JSON through
 * ServerApi.cashOut. Each refusal reaches the listener on the main thread through a notifier that
 * holds this task, and the server's answer goes to CashOutResponseCallback.
 */
package com.zeus.core.cashout.request;

import com.zeus.core.ZeusSDK;
import com.zeus.core.api.OnCashOutListener;
import com.zeus.core.api.entity.CashOutInfo;
import com.zeus.core.api2.ServerApi;
import com.zeus.core.utils.DateUtils;

final class CashOutRequestTask implements Runnable {
    final OnCashOutListener listener;
    final CashOutInfo info;
    final String requestJson;

    CashOutRequestTask(final OnCashOutListener listener, final CashOutInfo info, final String requestJson) {
        this.listener = listener;
        this.info = info;
        this.requestJson = requestJson;
    }

    @Override
    public void run() {
        final long standardTime = DateUtils.getStandardTime();
        final long systemTime = System.currentTimeMillis();
        // refuse when the device date differs from the standard date
        if (standardTime > 0L && systemTime > 0L && DateUtils.getDateOfYearMonthDay(standardTime) != DateUtils.getDateOfYearMonthDay(systemTime)) {
            ZeusSDK.getInstance().runOnMainThread(new TimeErrorNotifier(this));
        }
        else {
            int count = CashOutManager.getDailyCount();
            // Example: stored counts 0 to 4 are incremented and sent, so the fifth attempt stores
            // 5 and a sixth that day fails through DailyLimitNotifier.
            if (count >= 5) {
                ZeusSDK.getInstance().runOnMainThread(new DailyLimitNotifier(this));
            }
            else {
                ++count;
                // The count is saved before the request, so a failed server call still uses one of
                // the day's attempts.
                CashOutManager.saveDailyCount(count);
                ServerApi.cashOut(this.requestJson, new CashOutResponseCallback(this));
            }
        }
    }
}
