/*
 * Mutable holder for an account's id, password and real-name flag. It is filled through setters
 * and passed to the login and registration success callbacks.
 */
package com.zeus.core.api.entity;

public class AccountInfo {
    private String accountId; // 用户ID
    private String password; // 用户密码
    /**
     * Starts as false until setRealName is called; the setter and the getter isRealName both use
     * this field.
     */
    private boolean isRealName;

    public String getAccountId() {
        return accountId;
    }

    public String getPassword() {
        return password;
    }

    public boolean isRealName() {
        return isRealName;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRealName(boolean realName) {
        isRealName = realName;
    }

    @Override
    public String toString() {
        // Fields that were never set appear as the text null.
        return "AccountInfo{" +
                "accountId='" + accountId + '\'' +
                ", password='" + password + '\'' +
                ", isRealName=" + isRealName +
                '}';
    }
}
