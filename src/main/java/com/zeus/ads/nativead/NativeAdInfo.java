/*
 * Holds one third-party native ad made by a plugin, together with its platform and plugin-side
 * position id. Code reads back only the ad object; the platform and id appear only in the toString
 * text.
 */
package com.zeus.ads.nativead;

import com.zeus.ads.api.nativead.INativeAd;
import com.zeus.ads.api.plugin.AdPlatform;

public class NativeAdInfo {
    private AdPlatform adPlatform;
    private String adPosId;
    private INativeAd nativeAd;

    public INativeAd getNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(INativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public void setAdPlatform(AdPlatform adPlatform) {
        this.adPlatform = adPlatform;
    }

    public void setAdPosId(String adPosId) {
        this.adPosId = adPosId;
    }

    @Override
    public String toString() {
        // The string is for log lines and includes the ad object's own toString.
        return "NativeAdInfo{" +
                "adPlatform=" + adPlatform +
                ", adPosId='" + adPosId + '\'' +
                ", nativeAd=" + nativeAd +
                '}';
    }
}
