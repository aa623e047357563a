/*
 * Holds the data of one payment event: the platform, the event kind, product details, price and
 * count, two order ids and free-text detail. Callers set fields through setters and read them
 * through getters, and none of them validate input. Three fields start with defaults. As a result,
 * an event built without them still reports a buy count of 1 and empty strings for scene and game
 * order id.
 */
package com.zeus.analytics.api.entity;

public class PayEvent {
    private String payPlatform;
    private PayEventType payEvent;
    /**
     * Starts as an empty string, not null. Calling setPayScene(null) replaces it with null.
     */
    private String payScene = "";
    private String productCategory;
    private String productId;
    private String productName;
    private String productDesc;
    private String extraMessage;
    /**
     * Stored as given, with no unit or range enforced. This class never combines it with buyNum.
     */
    private int price;
    /**
     * Defaults to 1, so a single purchase needs no setBuyNum call. Zero or negative values passed
     * to the setter are kept.
     */
    private int buyNum = 1;
    /**
     * 自有订单号（Zeus生成）
     */
    private String zeusOrderId;
    /**
     * 游戏订单号（游戏方生成）
     */
    private String gameOrderId = "";
    private String detail;

    /**
     * Prints every field. payScene and gameOrderId print as '' rather than 'null' when never set.
     */
    @Override
    public String toString() {
        return "PayEvent{" +
                "payPlatform='" + payPlatform + '\'' +
                ", payEvent=" + payEvent +
                ", payScene='" + payScene + '\'' +
                ", productCategory='" + productCategory + '\'' +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", extraMessage='" + extraMessage + '\'' +
                ", price=" + price +
                ", buyNum=" + buyNum +
                ", zeusOrderId='" + zeusOrderId + '\'' +
                ", gameOrderId='" + gameOrderId + '\'' +
                ", detail='" + detail + '\'' +
                '}';
    }

    public int getBuyNum() {
        return buyNum;
    }

    public String getDetail() {
        return detail;
    }

    public String getExtraMessage() {
        return extraMessage;
    }

    public String getGameOrderId() {
        return gameOrderId;
    }

    public PayEventType getPayEvent() {
        return payEvent;
    }

    public String getPayPlatform() {
        return payPlatform;
    }

    public String getPayScene() {
        return payScene;
    }

    public int getPrice() {
        return price;
    }

    public String getProductCategory() {
        return productCategory;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getZeusOrderId() {
        return zeusOrderId;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setExtraMessage(String extraMessage) {
        this.extraMessage = extraMessage;
    }

    public void setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
    }

    public void setPayEvent(PayEventType payEvent) {
        this.payEvent = payEvent;
    }

    public void setPayPlatform(String payPlatform) {
        this.payPlatform = payPlatform;
    }

    public void setPayScene(String payScene) {
        this.payScene = payScene;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setProductCategory(String productCategory) {
        this.productCategory = productCategory;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setZeusOrderId(String zeusOrderId) {
        this.zeusOrderId = zeusOrderId;
    }

    /**
     * The constants follow the flow order their comments describe, from checkout through ordering
     * and channel results to success notices. ordinal() follows this declaration order, so
     * inserting a constant shifts the ordinals of the later ones.
     */
    public enum PayEventType {
        /**
         * 支付方式选择 后台事件
         */
        CHECKOUT_ZEUS,
        /**
         * 支付方式选择 后台事件失败
         */
        CHECKOUT_ZEUS_FAILED,
        /**
         * 后台下单 后台事件
         */
        ORDER_ZEUS,
        /**
         * 后台下单 后台事件失败
         */
        ORDER_ZEUS_FAILED,
        /**
         * 后台下单 后台事件成功
         */
        ORDER_ZEUS_SUCCESS,
        /**
         * 渠道请求
         */
        CHECKOUT_CHANNEL,
        /**
         * 取消支付 渠道回调
         */
        PAY_CANCEL,
        /**
         * 支付失败 渠道回调
         */
        PAY_FAILED,
        /**
         * 渠道支付成功
         */
        CHANNEL_SUCCESS,
        /**
         * 支付成功 后台事件
         */
        ZEUS_SUCCESS,
        /**
         * 通知cp支付成功
         */
        CP_SUCCESS
    }
}
