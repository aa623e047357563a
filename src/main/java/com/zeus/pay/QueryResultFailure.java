/*
 * Delivers a failed order query to the caller's callback, always with code 12005 and the server
 * message behind a fixed prefix; a null callback is skipped.
 */
package com.zeus.pay;

class QueryResultFailure implements Runnable {
    final QueryCallback wrapper;
    final String message;

    QueryResultFailure(QueryCallback queryCallback, String message) {
        this.wrapper = queryCallback;
        this.message = message;
    }

    @Override
    public void run() {
        if (null != wrapper.callback) {
            wrapper.callback.onFailed(12005, "[queryOrderResult failed] " + this.message);
        }
    }
}
