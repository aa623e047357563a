/*
 * Bundles one payment request for a plugin: the game's PayParams, the SDK's order id and an
 * extension string. It is a plain holder with no checks.
 */
package com.zeus.pay.api.entity;

/**
 * 一次支付的内部订单：游戏参数、自有订单号与服务器下单返回的扩展数据
 */
public class PayInfo {
    /**
     * The setter stores the given object itself, so later changes to that PayParams show through
     * this PayInfo as well.
     */
    private PayParams payParams;
    private String zeusOrderId;
    private String extension;

    public PayParams getPayParams() {
        return payParams;
    }

    public void setPayParams(PayParams payParams) {
        this.payParams = payParams;
    }

    public String getZeusOrderId() {
        return zeusOrderId;
    }

    public void setZeusOrderId(String zeusOrderId) {
        this.zeusOrderId = zeusOrderId;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    @Override
    public String toString() {
        // payParams is printed through its own toString, or as null when unset.
        return "PayInfo{" +
                "payParams=" + payParams +
                ", zeusOrderId='" + zeusOrderId + '\'' +
                ", extension='" + extension + '\'' +
                '}';
    }
}
