/*
 * Main-thread task that hands the PayInfo and listener held by an OrderCallback to the channel
 * PayManager, after the server order has succeeded.
 */
package com.zeus.pay.order;

class ResumePayTask implements Runnable {
    final OrderCallback orderCallback;

    ResumePayTask(OrderCallback orderCallback) {
        this.orderCallback = orderCallback;
    }

    @Override
    public void run() {
        com.zeus.pay.channel.PayManager.getInstance().pay(orderCallback.info, orderCallback.listener);
    }
}
