/*
 * Gives every IPay method a do-nothing default, so a pay plugin subclass overrides only what it
 * uses. By default it supports no method, names an empty platform, and never calls its listeners.
 */
package com.zeus.pay.api;

import com.zeus.pay.api.entity.PayInfo;
import com.zeus.pay.api.entity.PayOrderInfo;

/**
 * @description IPay 的空实现，支付插件只重写自己需要的方法
 */
public abstract class IPayImpl implements IPay {

    public IPayImpl() {
    }

    @Override
    public void pay(PayInfo payInfo, OnChannelPayListener listener) {
    }

    @Override
    public boolean isSupportMethod(String method) {
        return false;
    }

    @Override
    public String getPayPlatform() {
        return "";
    }

    @Override
    public void queryPayOrderInfo(OnQueryPayOrderListener listener) {
    }

    @Override
    public void reportPayOrderComplete(PayOrderInfo payOrderInfo, boolean payResult) {
    }
}
