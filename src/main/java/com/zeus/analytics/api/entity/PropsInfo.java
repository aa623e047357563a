package com.zeus.analytics.api.entity;

/**
 * 道具信息：道具 id、数量和单价，随道具获取、消耗事件一起上报
 */
public class PropsInfo {
    /**
     * Unset fields stay null, 0 and 0.0 and are reported as such.
     */
    private String id; // 道具id
    private int count; // 道具数量
    private double price; // 道具单价

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    @Override
    public String toString() {
        // The id is quoted, so an empty id prints as '' and a null one as 'null'.
        return "PropsInfo{" +
                "id='" + id + '\'' +
                ", count=" + count +
                ", price=" + price +
                '}';
    }
}
