package com.zeus.pay.api;

import com.zeus.pay.api.entity.PayInfo;
import com.zeus.pay.api.entity.PayOrderInfo;

/**
 * @description IPay <br>
 * 支付插件接口
 */
public interface IPay {

    /**
     * Plugin type code identifying pay plugins.
     */
    int PLUGIN_TYPE_PAY = 2;


    /**
     * 拉起三方支付
     * @param payInfo 发起支付的数据
     * @param listener 支付结果的回调
     */
    void pay(PayInfo payInfo, OnChannelPayListener listener);


    /**
     * 判断当前是否支持的接口
     * @param method 当前接口
     * @return true 支持 false 不支持
     */
    boolean isSupportMethod(String method);


    /**
     * 获取支付平台名称
     * @return 支付平台名称
     */
    String getPayPlatform();


    /**
     *  查询商品信息
     * @param listener 查询商品信息的回调
     */
    void queryPayOrderInfo(OnQueryPayOrderListener listener);


    /**
     * 确认签收支付
     * @param payOrderInfo 支付的数据
     * @param payResult true 支付成功 false 支付失败
     */
    void reportPayOrderComplete(PayOrderInfo payOrderInfo, boolean payResult);

}
