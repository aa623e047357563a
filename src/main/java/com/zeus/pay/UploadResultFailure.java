/*
 * Delivers an upload failure to the caller's callback with the fixed code -2 and a prefixed
 * message; a null callback is skipped.
 */
package com.zeus.pay;

class UploadResultFailure implements Runnable {
    final UploadCallback wrapper;
    final String message;

    UploadResultFailure(UploadCallback uploadCallback, String message) {
        this.wrapper = uploadCallback;
        this.message = message;
    }

    @Override
    public void run() {
        if (null != wrapper.callback) {
            wrapper.callback.onFailed(-2, "[uploadPayOrderInfo failed] " + this.message);
        }
    }
}
