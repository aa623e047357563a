/*
 * Exposes the vivo channel as the payment implementation by handing each call to the ViVoSDK
 * singleton. The singleton does the work and keeps the payment state, so this class holds none of
 * its own.
 */
package com.zeus.channel.vivo;

import com.zeus.pay.api.IPayImpl;
import com.zeus.pay.api.OnChannelPayListener;
import com.zeus.pay.api.OnQueryPayOrderListener;
import com.zeus.pay.api.entity.PayInfo;
import com.zeus.pay.api.entity.PayOrderInfo;

public class ViVoPay extends IPayImpl {

    @Override
    public String getPayPlatform() {
        return ViVoSDK.getInstance().getPayPlatform();
    }

    /**
     * Answers true for any method name, so callers never skip a payment method on this channel.
     */
    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }

    @Override
    public void pay(PayInfo payInfo, OnChannelPayListener listener) {
        ViVoSDK.getInstance().pay(payInfo, listener);
    }

    @Override
    public void queryPayOrderInfo(OnQueryPayOrderListener listener) {
        ViVoSDK.getInstance().queryPayOrderInfo(listener);
    }

    @Override
    public void reportPayOrderComplete(PayOrderInfo payOrderInfo, boolean payResult) {
        ViVoSDK.getInstance().reportOrderComplete(payOrderInfo, payResult);
    }
}
