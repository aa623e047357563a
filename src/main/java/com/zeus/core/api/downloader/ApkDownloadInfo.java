/*
 * Plain holder for one APK download request, with a getter and setter per field and a toString for
 * logging.
 */
package com.zeus.core.api.downloader;

/**
 * What to download: appKey, appName, packageName and downloadUrl are required; apkMd5 (checked
 * before install, any case) and iconUrl (notification icon) are optional.
 */
public class ApkDownloadInfo {

    private String appKey;
    private String appName;
    private String packageName;
    private String downloadUrl;
    private String apkMd5;
    private String iconUrl;

    public String getAppKey() {
        return appKey;
    }

    /**
     * The setters store whatever they are given, null included; the required-field rule is not
     * enforced by this class.
     */
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getApkMd5() {
        return apkMd5;
    }

    public void setApkMd5(String apkMd5) {
        this.apkMd5 = apkMd5;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * Null fields print as the text null, since string concatenation turns a null reference into
     * that word.
     */
    @Override
    public String toString() {
        return "ApkDownloadInfo{" +
                "appKey='" + appKey + '\'' +
                ", appName='" + appName + '\'' +
                ", packageName='" + packageName + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", apkMd5='" + apkMd5 + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                '}';
    }
}
