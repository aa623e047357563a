package com.zeus.pay;

class QueryResultFailure implements Runnable {
    final QueryCallback outer;
    final String message;

    QueryResultFailure(QueryCallback queryCallback, String message) {
        this.outer = queryCallback;
        this.message = message;
    }

    @Override
    public void run() {
        if (null != outer.callback) {
            // The server's error code is dropped; callers always get 12005 with the message
            // prefixed.
            outer.callback.onFailed(12005, "[queryOrderResult failed] " + this.message);
        }
    }
}
