/*
 * Pairs a third-party account id with a nickname, both set once in the constructor with no
 * setters; either may be null, as nothing checks them.
 */
package com.zeus.core.login.model;

/**
 * Channel account sent with a third-party login.
 */
public class ThirdPartyInfo {
    private String thirdId;
    private String nickName;

    public ThirdPartyInfo(String thirdId, String nickName) {
        this.thirdId = thirdId;
        this.nickName = nickName;
    }

    public String getThirdId() {
        return thirdId;
    }

    public String getNickName() {
        return nickName;
    }
}
