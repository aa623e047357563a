/*
 * A plain holder filled through setters. It is flattened to a parcel as five strings followed by
 * the bitmap. The Parcel constructor must read the fields in exactly the order writeToParcel
 * writes them. Adding a field means adding it at the same position in both methods.
 */
package com.zeus.core.download;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a download notification needs to start the download again; it travels in the "继续"
 * PendingIntent, icon included.
 */
public class DownloadNotificationParam implements Parcelable {

    private String appKey;
    private String appName;
    private String packageName;
    private String downloadUrl;
    private String apkMd5;
    /**
     * May be null. writeParcelable records a null marker and readParcelable gives null back. A set
     * bitmap is written into the parcel together with the strings.
     */
    private Bitmap icon;

    public DownloadNotificationParam() {
    }

    /**
     * A mismatch with writeToParcel's order would shift every later field, and the bitmap read
     * would then fail or be wrong.
     */
    protected DownloadNotificationParam(Parcel in) {
        appKey = in.readString();
        appName = in.readString();
        packageName = in.readString();
        downloadUrl = in.readString();
        apkMd5 = in.readString();
        // Bitmap's class loader is passed so that readParcelable can find Bitmap's CREATOR.
        icon = in.readParcelable(Bitmap.class.getClassLoader());
    }

    public static final Creator<DownloadNotificationParam> CREATOR = new Creator<DownloadNotificationParam>() {
        @Override
        public DownloadNotificationParam createFromParcel(Parcel in) {
            return new DownloadNotificationParam(in);
        }

        @Override
        public DownloadNotificationParam[] newArray(int size) {
            return new DownloadNotificationParam[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appKey);
        dest.writeString(appName);
        dest.writeString(packageName);
        dest.writeString(downloadUrl);
        dest.writeString(apkMd5);
        // The flags are passed on to the bitmap's own writeToParcel.
        dest.writeParcelable(icon, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAppKey() {
        return appKey;
    }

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

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }
}
