package com.zeus.user.api.gift.entity;

/**
 * 礼包内容：礼包 id 与数量
 */
public class GiftBagInfo {
    private String giftId;
    private int count;

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Two entries are the same gift when their ids match, whatever their counts; GiftBagManager
     * merges the server and cached lists with List.contains.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GiftBagInfo)) {
            return false;
        }
        GiftBagInfo other = (GiftBagInfo) o;
        // Two null ids are equal, so entries without an id all match one another.
        return giftId == null ? other.giftId == null : giftId.equals(other.giftId);
    }

    @Override
    public int hashCode() {
        // Same rule as equals: equal ids give equal hashes, and a null id hashes to 0.
        return giftId == null ? 0 : giftId.hashCode();
    }

    @Override
    public String toString() {
        return "GiftBagInfo{" +
                "giftId='" + giftId + '\'' +
                ", count=" + count +
                '}';
    }
}
