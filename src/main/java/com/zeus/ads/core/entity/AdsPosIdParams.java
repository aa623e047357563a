/*
 * Plain bean for one ad position: its id, scene, show type, opt value and the list of ad units
 * that can fill it. All fields are null until set.
 */
package com.zeus.ads.core.entity;

import java.util.List;

public class AdsPosIdParams {

    private String posId;
    private String scene;
    private String showType;
    private String opt;

    public List<AdsUnitIdParams> getAdUnit() {
        return adUnit;
    }

    public String getOpt() {
        return opt;
    }

    public String getPosId() {
        return posId;
    }

    public String getScene() {
        return scene;
    }

    public String getShowType() {
        return showType;
    }

    public void setAdUnit(List<AdsUnitIdParams> adUnit) {
        this.adUnit = adUnit;
    }

    public void setOpt(String opt) {
        this.opt = opt;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    /**
     * This field is declared after the accessors but is an ordinary field; getAdUnit and setAdUnit
     * read and write it.
     */
    private List<AdsUnitIdParams> adUnit;

    @Override
    public String toString() {
        // opt is the only field not included in this string.
        return "AdsPosIdParams{" +
                "posId='" + posId + '\'' +
                ", scene='" + scene + '\'' +
                ", showType='" + showType + '\'' +
                ", adUnit=" + adUnit +
                '}';
    }
}
