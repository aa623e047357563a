/*
 * Adapts a server query result for the caller. Both outcomes are logged under PayImpl's tag and
 * posted to the main thread as QueryResultSuccess or QueryResultFailure, which read the wrapped
 * callback when they run.
 */
package com.zeus.pay;

import com.zeus.core.ZeusSDK;
import com.zeus.core.callback.RequestCallback;
import com.zeus.core.utils.LogUtils;

class QueryCallback implements RequestCallback {

    /**
     * May be null; the posted runnables check it before use.
     */
    final RequestCallback callback;

    QueryCallback(RequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(String data) {
        LogUtils.d(PayImpl.TAG, "[queryOrderResult success] " + data);
        ZeusSDK.getInstance().runOnMainThread(new QueryResultSuccess(this, data));
    }

    @Override
    public void onFailed(int errorCode, final String message) {
        LogUtils.w(PayImpl.TAG, "[queryOrderResult failed] code=" + errorCode + ",msg=" + message);
        // Only the message is passed on; errorCode appears in the log, but the caller always gets
        // 12005.
        ZeusSDK.getInstance().runOnMainThread(new QueryResultFailure(this, message));
    }
}
