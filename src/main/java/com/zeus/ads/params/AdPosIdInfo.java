/*
 * Holds one ad unit within a position: platform, type, unit id, scene, title, description and
 * weight, filled through setters by the parameter parser. Its natural ordering puts higher weights
 * first, and Collections.sort relies on that ordering to rank a position's units.
 */
package com.zeus.ads.params;

import android.support.annotation.NonNull;

import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;

/**
 * 广告单元
 */
public class AdPosIdInfo implements Comparable{

    private AdPlatform platform; //广告平台
    private AdType adType; //广告类型
    private String adPosId; //广告ID
    private String scene; //广告场景
    private String title; //广告标题
    private String desc;//描述
    private String version; //广告单元版本号
    /**
     * Used only for ordering; no range is enforced, so zero and negative weights are accepted.
     */
    private int weight; //广告单元权重

    public AdPlatform getAdPlatform() {
        return platform;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setAdPlatform(AdPlatform platform) {
        this.platform = platform;
    }

    public void setAdType(AdType adType) {
        this.adType = adType;
    }

    public void setAdPosId(String adPosId) {
        this.adPosId = adPosId;
    }

    public String getAdPosId() {
        return adPosId;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public AdType getAdType() {
        return adType;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    @Override
    public int compareTo(@NonNull Object object) {
        int result = 0;
        if (object instanceof AdPosIdInfo) {
            AdPosIdInfo adPosIdInfo = (AdPosIdInfo) object;
            int differentWeight = getWeight() - adPosIdInfo.getWeight();
            //权重降序
            result = -differentWeight;
        }
        return result;
    }

    public String getDesc() {
        return desc;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getScene() {
        return scene;
    }

    public String getTitle() {
        return title;
    }

    public int getWeight() {
        return weight;
    }

    @Override
    public String toString() {
        return "AdPosIdInfo{" +
                "adPlatform=" + platform +
                ", adType=" + adType +
                ", adPosId='" + adPosId + '\'' +
                ", scene='" + scene + '\'' +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", version='" + version + '\'' +
                ", weight=" + weight +
                '}';
    }

}
