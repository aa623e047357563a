/*
 * Plain bean holding one ad platform's name, app id and app key.
 */
package com.zeus.ads.core.entity;

public class AdsAppIdParams {

    private String adPlat;
    private String adAppId;
    private String adAppKey;

    public String getAdAppId() {
        return adAppId;
    }

    public String getAdAppKey() {
        return adAppKey;
    }

    public String getAdPlat() {
        return adPlat;
    }

    public void setAdAppId(String adAppId) {
        this.adAppId = adAppId;
    }

    public void setAdAppKey(String adAppKey) {
        this.adAppKey = adAppKey;
    }

    public void setAdPlat(String adPlat) {
        this.adPlat = adPlat;
    }

    @Override
    public String toString() {
        // The string starts with the label AdsInitParams and shows all three fields, including the
        // app key.
        return "AdsInitParams{" +
                "adPlat='" + adPlat + '\'' +
                ", adAppId='" + adAppId + '\'' +
                ", adAppKey='" + adAppKey + '\'' +
                '}';
    }
}
