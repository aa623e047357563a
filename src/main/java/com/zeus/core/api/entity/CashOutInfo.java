/*
 * Mutable record of one cash-out request: the payee account and real name, the order id, an amount
 * and a reason text. It is passed to the platform's cashOut method and returned in both of
 * OnCashOutListener's callbacks.
 */
package com.zeus.core.api.entity;

public class CashOutInfo {
    private String account;
    private String realName;
    private String orderId;
    /**
     * Amount stored as a whole int; this class does not fix its unit, and it defaults to 0.
     */
    private int cash;
    /**
     * Stays null unless setReason is called; toString then prints the text null for it.
     */
    private String  reason;

    public String getAccount() {
        return account;
    }

    public int getCash() {
        return cash;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getRealName() {
        return realName;
    }

    public String getReason() {
        return reason;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setCash(int cash) {
        this.cash = cash;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    @Override
    public String toString() {
        // Prints every field, and any field never set shows as null, or as 0 for cash.
        return "CashOutInfo{" +
                "account='" + account + '\'' +
                ", realName='" + realName + '\'' +
                ", orderId='" + orderId + '\'' +
                ", cash=" + cash +
                ", reason='" + reason + '\'' +
                '}';
    }
}
