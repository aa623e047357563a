/*
 * Mutable bundle of privacy settings: a company name, four agreement URLs for adult and child
 * users, and a showCancel flag. It is the argument type of the platform's setPrivacyPolicyInfo.
 * Every field starts as null, or false for the flag, until its setter is called.
 */
package com.zeus.core.api.entity;

public class PrivacyPolicyInfo {
    private String companyName;
    private String userProtocolUrl;
    private String privacyPolicyUrl;
    /**
     * The child URLs are separate from the adult ones, so setting one pair leaves the other pair
     * null.
     */
    private String childUserProtocolUrl;
    private String childPrivacyPolicyUrl;
    /**
     * Defaults to false until setShowCancel(true) is called.
     */
    private boolean showCancel;

    public String getChildPrivacyPolicyUrl() {
        return childPrivacyPolicyUrl;
    }

    public String getChildUserProtocolUrl() {
        return childUserProtocolUrl;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public String getUserProtocolUrl() {
        return userProtocolUrl;
    }
    public boolean isShowCancel() {
        return showCancel;
    }

    public void setChildPrivacyPolicyUrl(String childPrivacyPolicyUrl) {
        this.childPrivacyPolicyUrl = childPrivacyPolicyUrl;
    }

    public void setChildUserProtocolUrl(String childUserProtocolUrl) {
        this.childUserProtocolUrl = childUserProtocolUrl;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setPrivacyPolicyUrl(String privacyPolicyUrl) {
        this.privacyPolicyUrl = privacyPolicyUrl;
    }


    public void setShowCancel(boolean showCancel) {
        this.showCancel = showCancel;
    }

    public void setUserProtocolUrl(String userProtocolUrl) {
        this.userProtocolUrl = userProtocolUrl;
    }

    @Override
    public String toString() {
        // Prints every field; unset URLs and the company name show as the text null.
        return "PrivacyPolicyInfo{" +
                "companyName='" + companyName + '\'' +
                ", userProtocolUrl='" + userProtocolUrl + '\'' +
                ", privacyPolicyUrl='" + privacyPolicyUrl + '\'' +
                ", childUserProtocolUrl='" + childUserProtocolUrl + '\'' +
                ", childPrivacyPolicyUrl='" + childPrivacyPolicyUrl + '\'' +
                ", showCancel=" + showCancel +
                '}';
    }
}
