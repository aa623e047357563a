package com.zeus.pay;

/**
 * Main-thread delivery of an upload result; a null caller callback is skipped.
 */
class UploadResultSuccess implements Runnable {
    final UploadCallback outer;
    final String result;

    UploadResultSuccess(UploadCallback uploadCallback, String result) {
        this.outer = uploadCallback;
        this.result = result;
    }

    @Override
    public void run() {
        if (null != outer.callback) {
            outer.callback.onSuccess(result);
        }
    }
}
