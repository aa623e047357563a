package com.zeus.analytics.gdt.api.plugin;

import com.zeus.analytics.api.plugin.IAnalytics;

import java.util.Map;

/**
 * Action analytics contract. Its onPurchase takes orderId first and has a different parameter list
 * from the Csj one, so the two are not interchangeable.
 */
public interface IGdtActionAnalytics extends IAnalytics {

    /**
     * Type id for this plugin kind. It must stay distinct from the other plugin ids, such as 205
     * for the Csj contract.
     */
    int ANALYTICS_PLUGIN_TYPE = 206;

    /**
     * 统计登录
     *
     * @param type      登录方式
     * @param isSuccess 是否成功
     */
    void onLogin(String type, boolean isSuccess);

    /**
     * 统计内购
     *
     * @param orderId     交易订单id
     * @param productId   内购商品id
     * @param productName 内购商品名称
     * @param cashCount   成交金额
     * @param cashType    货币类型
     * @param payWay      支付方式
     * @param count       商品数量
     * @param success     是否成功
     */
    void onPurchase(String orderId, String productId, String productName, int cashCount, String cashType, String payWay, int count, boolean success);

    /**
     * 统计事件
     *
     * @param eventName 指定事件参数
     */
    void event(String eventName);

    /**
     * 统计事件
     *
     * @param eventName   指定事件参数
     * @param attachments 指定事件标签
     */
    void event(String eventName, Map<String, String> attachments);

}
