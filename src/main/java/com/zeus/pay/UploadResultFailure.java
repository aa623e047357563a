package com.zeus.pay;

class UploadResultFailure implements Runnable {
    final UploadCallback outer;
    final String message;

    UploadResultFailure(UploadCallback uploadCallback, String message) {
        this.outer = uploadCallback;
        this.message = message;
    }

    @Override
    public void run() {
        if (null != outer.callback) {
            // The server's error code is replaced by -2, keeping it apart from the -1 of an empty
            // input.
            outer.callback.onFailed(-2, "[uploadPayOrderInfo failed] " + this.message);
        }
    }
}
