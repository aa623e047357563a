package com.zeus.analytics.csj.api.plugin;

import com.zeus.analytics.api.plugin.IAnalytics;

import java.util.Map;

/**
 * Action analytics contract. onPurchase's parameter order differs from the order of its doc tags,
 * so callers must match arguments by the signature, not by the docs.
 */
public interface ICsjActionAnalytics extends IAnalytics {

    /**
     * Type id for this plugin kind. It must stay distinct from the other plugin ids, such as 206
     * for the Gdt contract.
     */
    int ANALYTICS_PLUGIN_TYPE = 205;

    /**
     * 统计登录
     *
     * @param type      登录方式
     * @param isSuccess 是否成功
     */
    void onLogin(String type, boolean isSuccess);

    /**
     * 统计注册
     *
     * @param type      注册方式
     * @param isSuccess 是否成功
     */
    void onRegister(String type, boolean isSuccess);

    /**
     * 统计内购
     *
     * @param productId   内购商品id
     * @param orderId     交易订单id
     * @param channelCode 内购渠道
     * @param cashCount   内购金额数
     * @param cashType    货币类型
     * @param productName 内购商品名称
     * @param isSuccess   是否成功
     * @param productType 商品种类
     */
    void onPurchase(String productId, String orderId, String productName,
                    int channelCode, String cashType, String productType,
                    boolean isSuccess,
                    int cashCount);

    /**
     * 统计事件
     *
     * @param eventName   指定事件参数
     * @param attachments 指定事件标签
     */
    void onEvent(String eventName, Map<String, Object> attachments);
}
