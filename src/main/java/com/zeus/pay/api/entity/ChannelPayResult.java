/*
 * Holds what a pay plugin reports after a channel payment: the game's order id, the SDK's own
 * order id, the channel's order id, product id and name, the developer payload and extra info. It
 * has the same fields as PayOrderInfo plus extraInfo. All are plain mutable strings with no
 * checks, so any of them may be null.
 */
package com.zeus.pay.api.entity;

/**
 * 渠道支付结果（支付插件 → SDK）；extraInfo 随订单上报为 "ext"
 */
public class ChannelPayResult {
    private String orderId;
    private String zeusOrderId;
    private String channelOrderId;
    private String productId;
    private String productName;
    private String developerPayload;
    private String extraInfo;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getZeusOrderId() {
        return zeusOrderId;
    }

    public void setZeusOrderId(String zeusOrderId) {
        this.zeusOrderId = zeusOrderId;
    }

    public String getChannelOrderId() {
        return channelOrderId;
    }

    public void setChannelOrderId(String channelOrderId) {
        this.channelOrderId = channelOrderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so a null field prints as 'null' and an empty
        // one as ''. This keeps the two apart in logs.
        return "ChannelPayResult{" +
                "orderId='" + orderId + '\'' +
                ", zeusOrderId='" + zeusOrderId + '\'' +
                ", channelOrderId='" + channelOrderId + '\'' +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", developerPayload='" + developerPayload + '\'' +
                ", extraInfo='" + extraInfo + '\'' +
                '}';
    }
}
