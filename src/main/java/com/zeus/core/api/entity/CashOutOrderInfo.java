/*
 * Mutable record of one past cash-out order: its id, its amount and a date kept as text. Instances
 * are delivered by the order query callback and, as a list, by the history query callback.
 */
package com.zeus.core.api.entity;

public class CashOutOrderInfo {
    private String orderId;
    private int cash;
    /**
     * The date is an unparsed string, so its format is whatever the setter was given.
     */
    private String date;

    public int getCash() {
        return cash;
    }

    public String getDate() {
        return date;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setCash(int cash) {
        this.cash = cash;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public String toString() {
        // Any field never set prints as null, or as 0 for cash.
        return "CashOutOrderInfo{" +
                "orderId='" + orderId + '\'' +
                ", cash=" + cash +
                ", date='" + date + '\'' +
                '}';
    }
}
