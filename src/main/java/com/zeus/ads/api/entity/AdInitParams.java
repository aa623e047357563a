package com.zeus.ads.api.entity;

import com.zeus.ads.api.plugin.AdPlatform;

/**
 * One platform's init values from the ads params: platform, app id and the optional app key.
 */
public class AdInitParams {

    private AdPlatform adPlatform;
    private String appId;
    /**
     * May be null for platforms that need only an app id.
     */
    private String appKey;

    public AdPlatform getAdPlatform() {
        return adPlatform;
    }

    public void setAdPlatform(AdPlatform adPlatform) {
        this.adPlatform = adPlatform;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    @Override
    public String toString() {
        // The text includes appKey, so logging this object writes the key out.
        return "AdInitParams{" +
                "adPlatform=" + adPlatform +
                ", appId='" + appId + '\'' +
                ", appKey='" + appKey + '\'' +
                '}';
    }
}
