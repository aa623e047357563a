/*
 * Three user categories, each carrying a lowercase string name that getValue returns.
 */
package com.zeus.core.portrait;

/**
 * description：用户画像类型
 */
public enum UserPortraitType {

    WHITELIST("whitelist"), BLACKLIST("blacklist"), NORMAL("normal");

    String value;

    UserPortraitType(String value){
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
