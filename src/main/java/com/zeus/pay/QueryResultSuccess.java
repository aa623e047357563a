/*
 * Passes a successful order query's data unchanged to the caller's callback, and does nothing if
 * that callback is null.
 */
package com.zeus.pay;

class QueryResultSuccess implements Runnable {
    final QueryCallback wrapper;
    final String result;

    QueryResultSuccess(QueryCallback queryCallback, String result) {
        this.wrapper = queryCallback;
        this.result = result;
    }

    @Override
    public void run() {
        if (null != wrapper.callback) {
            wrapper.callback.onSuccess(result);
        }
    }
}
