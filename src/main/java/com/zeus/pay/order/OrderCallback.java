/*
 * Receives the outcome of the server-side order request for one PayInfo and listener pair. On
 * success it records the event, stores the server extension on the PayInfo, and resumes the
 * channel payment on the main thread through ResumePayTask. On failure it records the event and
 * reports error 12007 to the listener on the main thread.
 */
package com.zeus.pay.order;

import com.zeus.analytics.api.entity.PayEvent;
import com.zeus.core.ZeusSDK;
import com.zeus.core.callback.Callback;
import com.zeus.core.utils.LogUtils;
import com.zeus.pay.order.server.ServerOrderResult;
import com.zeus.pay.api.OnPayListener;
import com.zeus.pay.api.entity.PayInfo;

final class OrderCallback implements Callback<ServerOrderResult> {
    final PayInfo info;
    final OnPayListener listener;

    OrderCallback(PayInfo info, OnPayListener listener) {
        this.info = info;
        this.listener = listener;
    }

    @Override
    public void onSuccess(ServerOrderResult result) {
        PayManager.reportPayEvent(info, PayEvent.PayEventType.ORDER_ZEUS_SUCCESS);
        LogUtils.d(PayManager.TAG, "[order to server success] continue to pay.");
        // The extension has to be on PayInfo before ResumePayTask runs, because the channel
        // payment reads this same object.
        info.setExtension(result.getExtension());
        ZeusSDK.getInstance().runOnMainThread(new ResumePayTask(this));
    }

    @Override
    public void onFailed(final int code, final String msg) {
        PayManager.reportPayEvent(info, PayEvent.PayEventType.ORDER_ZEUS_FAILED);
        LogUtils.e(PayManager.TAG, "[order to server failed] code=" + code + ",msg=" + msg);
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // 12007 marks a failed server order, which keeps it apart from 12006 for no
                    // network in PayManager.
                    listener.onPayFailed(12007, "[order to server failed] code=" + code + ",msg=" + msg);
                }
            }
        });
    }
}
