/*
 * Adapts a server upload result the same way QueryCallback does, but without logging, by posting
 * UploadResultSuccess or UploadResultFailure to the main thread.
 */
package com.zeus.pay;

import com.zeus.core.ZeusSDK;
import com.zeus.core.callback.RequestCallback;

class UploadCallback implements RequestCallback {

    final RequestCallback callback;

    UploadCallback(RequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(String data) {
        ZeusSDK.getInstance().runOnMainThread(new UploadResultSuccess(this, data));
    }

    @Override
    public void onFailed(int errorCode, final String message) {
        // errorCode is not passed on; UploadResultFailure always reports -2.
        ZeusSDK.getInstance().runOnMainThread(new UploadResultFailure(this, message));
    }
}
