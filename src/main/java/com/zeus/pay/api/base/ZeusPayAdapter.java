/*
 * Implements every IZeusPay method with an empty body, so a subclass overrides only the calls it
 * needs and the rest silently do nothing, calling no listener.
 */
package com.zeus.pay.api.base;

import android.app.Activity;

import com.zeus.pay.api.OnPayListener;
import com.zeus.pay.api.OnQueryPayOrderListener;
import com.zeus.pay.api.entity.PayOrderInfo;
import com.zeus.pay.api.entity.PayParams;

/**
 * @description IZeusPay 的空实现
 */
public class ZeusPayAdapter implements IZeusPay {

    @Override
    public void pay(Activity activity, PayParams payParams, OnPayListener listener) {
    }

    @Override
    public void queryPayOrderInfo(OnQueryPayOrderListener listener) {
    }

    @Override
    public void reportPayOrderComplete(PayOrderInfo payOrderInfo, boolean paySuccess) {
    }

}
