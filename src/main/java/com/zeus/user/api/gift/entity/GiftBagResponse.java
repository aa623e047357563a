/*
 * Holds the parsed "data" of a gift bag list answer, with setters for the parser to fill.
 */
package com.zeus.user.api.gift.entity;

import java.util.List;

/**
 * "data" of the gift bag list answer: {"magicNum":"…","gifts":[{"giftId":"…","count":n}]}
 */
public class GiftBagResponse {
    private String magicNum;
    private List<GiftBagInfo> gifts;

    public String getMagicNum() {
        return magicNum;
    }

    public void setMagicNum(String magicNum) {
        this.magicNum = magicNum;
    }

    /**
     * Returns the stored list itself, so changes made to it show in this object.
     */
    public List<GiftBagInfo> getGifts() {
        return gifts;
    }

    public void setGifts(List<GiftBagInfo> gifts) {
        this.gifts = gifts;
    }
}
