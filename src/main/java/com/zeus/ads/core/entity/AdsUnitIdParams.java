/*
 * Plain bean for one ad unit inside a position: its platform, opt, rule, type, unit id, title,
 * content and an integer weight. Every value is stored and returned as given, without any checks.
 */
package com.zeus.ads.core.entity;

public class AdsUnitIdParams {
    private String adPlat;
    private String opt;
    private String rule;
    private String type;
    private String unitId;
    private String title;
    private String content;
    /**
     * Being a primitive int, weight reads 0 when never set, whereas the String fields read null.
     */
    private int weight;

    public String getAdPlat() {
        return adPlat;
    }

    public String getContent() {
        return content;
    }

    public String getOpt() {
        return opt;
    }

    public String getRule() {
        return rule;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUnitId() {
        return unitId;
    }

    public int getWeight() {
        return weight;
    }

    public void setAdPlat(String adPlat) {
        this.adPlat = adPlat;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setOpt(String opt) {
        this.opt = opt;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    @Override
    public String toString() {
        // Every field, weight included, appears in the string.
        return "AdsUnitIdParams{" +
                "adPlat='" + adPlat + '\'' +
                ", opt='" + opt + '\'' +
                ", rule='" + rule + '\'' +
                ", type='" + type + '\'' +
                ", unitId='" + unitId + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", weight=" + weight +
                '}';
    }
}
