/*
 * Holds one third-party interstitial ad made by a plugin, together with the platform and
 * plugin-side position id it was made for. Only the ad object is read back by code; the other two
 * fields appear only in the toString text.
 */
package com.zeus.ads.interstitial;

import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.ads.api.plugin.AdPlatform;

public class InterstitialAdInfo {
    private AdPlatform adPlatform;
    private String adPosId;
    private IInterstitialAd interstitialAd;

    public IInterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    public void setInterstitialAd(IInterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    public void setAdPlatform(AdPlatform adPlatform) {
        this.adPlatform = adPlatform;
    }

    public void setAdPosId(String adPosId) {
        this.adPosId = adPosId;
    }

    @Override
    public String toString() {
        // Used in log lines, so the text covers all three fields, including the ad object's own
        // toString.
        return "InterstitialAdInfo{" +
                "adPlatform=" + adPlatform +
                ", adPosId='" + adPosId + '\'' +
                ", interstitialAd=" + interstitialAd +
                '}';
    }
}
