package com.zeus.pay;

/**
 * Main-thread delivery of a query result; a null caller callback is skipped.
 */
class QueryResultSuccess implements Runnable {
    final QueryCallback outer;
    final String result;

    QueryResultSuccess(QueryCallback queryCallback, String result) {
        this.outer = queryCallback;
        this.result = result;
    }

    @Override
    public void run() {
        if (null != outer.callback) {
            outer.callback.onSuccess(result);
        }
    }
}
