/*
 * A mutable holder that PrivacyPolicyManager.showPolicyDialog fills and PrivacyPolicyDialog reads.
 * It carries the four URLs the dialog's links open, the company name put into the content text,
 * and the flag that decides whether the close icon appears.
 */
package com.zeus.core.privacy;

public class PrivacyPolicyDialogInfo {
    private String title;
    private String content;
    private String userProtocolUrl;
    private String privacyPolicyUrl;
    private String childUserProtocolUrl;
    private String childPrivacyPolicyUrl;
    private String companyName;
    /**
     * Defaults to false, which keeps the close icon hidden and leaves agreement as the only
     * choice.
     */
    private boolean showCancel;

    public String getChildPrivacyPolicyUrl() {
        return childPrivacyPolicyUrl;
    }

    public void setChildPrivacyPolicyUrl(String childPrivacyPolicyUrl) {
        this.childPrivacyPolicyUrl = childPrivacyPolicyUrl;
    }

    public void setShowCancel(boolean showCancel) {
        this.showCancel = showCancel;
    }

    public String getChildUserProtocolUrl() {
        return childUserProtocolUrl;
    }

    public void setChildUserProtocolUrl(String childUserProtocolUrl) {
        this.childUserProtocolUrl = childUserProtocolUrl;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public void setPrivacyPolicyUrl(String privacyPolicyUrl) {
        this.privacyPolicyUrl = privacyPolicyUrl;
    }

    public String getUserProtocolUrl() {
        return userProtocolUrl;
    }

    public void setUserProtocolUrl(String userProtocolUrl) {
        this.userProtocolUrl = userProtocolUrl;
    }

    public boolean isShowCancel() {
        return showCancel;
    }

    @Override
    public String toString() {
        // PrivacyPolicyDialog's constructor logs this string, so every URL and the company name
        // appear in debug logs.
        return "PrivacyPolicyInfo{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", userProtocolUrl='" + userProtocolUrl + '\'' +
                ", privacyPolicyUrl='" + privacyPolicyUrl + '\'' +
                ", childUserProtocolUrl='" + childUserProtocolUrl + '\'' +
                ", childPrivacyPolicyUrl='" + childPrivacyPolicyUrl + '\'' +
                ", companyName='" + companyName + '\'' +
                ", showCancel=" + showCancel +
                '}';
    }
}
