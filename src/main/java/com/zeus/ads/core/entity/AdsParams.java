/*
 * Top-level ad configuration: one list of per-platform app credentials and one list of ad
 * positions, each position holding its ad units. Both lists are stored and returned as the same
 * references, and they are null until set.
 */
package com.zeus.ads.core.entity;

import java.util.List;

public class AdsParams {

    private List<AdsAppIdParams> adParam;
    private List<AdsPosIdParams> adPos;

    public List<AdsAppIdParams> getAdParam() {
        return adParam;
    }

    public List<AdsPosIdParams> getAdPos() {
        return adPos;
    }

    public void setAdParam(List<AdsAppIdParams> adParam) {
        this.adParam = adParam;
    }

    public void setAdPos(List<AdsPosIdParams> adPos) {
        this.adPos = adPos;
    }

    @Override
    public String toString() {
        // The list contents are printed through each element's own toString.
        return "AdsParams{" +
                "adParam=" + adParam +
                ", adPos=" + adPos +
                '}';
    }
}
