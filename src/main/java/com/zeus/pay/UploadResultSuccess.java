/*
 * Passes the upload response data unchanged to the caller's callback, provided that callback is
 * not null.
 */
package com.zeus.pay;

class UploadResultSuccess implements Runnable {
    final UploadCallback wrapper;
    final String result;

    UploadResultSuccess(UploadCallback uploadCallback, String result) {
        this.wrapper = uploadCallback;
        this.result = result;
    }

    @Override
    public void run() {
        if (null != wrapper.callback) {
            wrapper.callback.onSuccess(result);
        }
    }
}
