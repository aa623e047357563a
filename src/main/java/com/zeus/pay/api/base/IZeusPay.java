package com.zeus.pay.api.base;

import android.app.Activity;

import com.zeus.pay.api.OnPayListener;
import com.zeus.pay.api.OnQueryPayOrderListener;
import com.zeus.pay.api.entity.PayOrderInfo;
import com.zeus.pay.api.entity.PayParams;

/**
 * description pay api接口
 */
public interface IZeusPay {

    /**
     * 拉起渠道支付
     * @param activity 传递activity
     * @param payParams 支付参数
     * @param listener 支付回调
     */
    void pay(Activity activity, PayParams payParams, OnPayListener listener);


    /**
     * 查询补单
     * @param listener 查询补单的支付信息
     */
    void queryPayOrderInfo(OnQueryPayOrderListener listener);


    /**
     * 通知渠道发货完成
     * @param payOrderInfo 支付信息
     * @param paySuccess 支付结果
     */
    void reportPayOrderComplete(PayOrderInfo payOrderInfo, boolean paySuccess);

}
