/*
 * Carries what the game passes to start a payment: product id, name, description and category, a
 * price with its unit, an optional game order id, a developer payload and a pay scene. Every
 * setter stores its value as given, with no validation. Price and unit are set separately, so the
 * price must be given in the unit that goes with it. For example, 6 with RMB_YUAN and 600 with
 * RMB_FEN are the same amount.
 */
package com.zeus.pay.api.entity;

/**
 * 游戏发起支付的参数
 */
public class PayParams {
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * In the unit given by {@link #unit}; PayImpl turns yuan into fen in place.
     */
    private int price;
    /**
     * null is taken as yuan.
     */
    private UNIT unit;
    /**
     * 游戏订单号，可选
     */
    private String orderId;
    private String developerPayload;
    private String payScene;
    private String productCategory;

    /**
     * RMB_YUAN counts whole yuan and RMB_FEN counts hundredths of a yuan, so a price of 6 yuan
     * equals 600 fen.
     */
    public enum UNIT {
        RMB_YUAN,
        RMB_FEN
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

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public int getPrice() {
        return price;
    }

    /**
     * There is no range check, so a zero or negative price is stored as it is.
     */
    public void setPrice(int price) {
        this.price = price;
    }

    public UNIT getUnit() {
        return unit;
    }

    public void setUnit(UNIT unit) {
        this.unit = unit;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public String getPayScene() {
        return payScene;
    }

    public void setPayScene(String payScene) {
        this.payScene = payScene;
    }

    public String getProductCategory() {
        return productCategory;
    }

    public void setProductCategory(String productCategory) {
        this.productCategory = productCategory;
    }

    @Override
    public String toString() {
        // Strings are printed in quotes, while price and unit are not, for example price=600,
        // unit=RMB_FEN. A null unit prints as unit=null.
        return "PayParams{" +
                "productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", price=" + price +
                ", unit=" + unit +
                ", orderId='" + orderId + '\'' +
                ", developerPayload='" + developerPayload + '\'' +
                ", payScene='" + payScene + '\'' +
                ", productCategory='" + productCategory + '\'' +
                '}';
    }
}
