/*
 * Holds the data of one available update and carries it through an Android Parcel. A Parcel has no
 * field names, so writeToParcel and the Parcel constructor must handle the eleven fields in the
 * same order and with the same types. CREATOR is the static field Android uses to rebuild
 * instances. versionCode, versionName, apkSign and fileSize have setters but no getters, so they
 * are read only by toString and the parcel code.
 */
package com.zeus.core.update;

import android.os.Parcel;
import android.os.Parcelable;

public class UpdateInfo implements Parcelable {
    private String appKey;
    private String appName;
    private String packageName;
    private String downloadUrl;

    private String updateDesc;
    /**
     * Read by the update dialog to hide its close option and keep the prompt open after the store
     * opens or the download ends.
     */
    private boolean forceUpgrade;

    private int versionCode;
    private String versionName;
    private String apkSign;
    private String apkMd5;
    private long fileSize;


    public UpdateInfo() {

    }

    /**
     * Must read in exactly the write order, so a new field goes at the same position in both
     * methods.
     */
    protected UpdateInfo(Parcel in) {
        appKey = in.readString();
        appName = in.readString();
        packageName = in.readString();
        downloadUrl = in.readString();
        updateDesc = in.readString();
        // Booleans travel as a byte written as 1 or 0, and any nonzero byte reads back as true.
        forceUpgrade = in.readByte() != 0;
        versionCode = in.readInt();
        versionName = in.readString();
        apkSign = in.readString();
        apkMd5 = in.readString();
        fileSize = in.readLong();
    }

    /**
     * Parcelable requires this public static field named CREATOR. newArray lets Android build
     * typed arrays of this class.
     */
    public static final Creator<UpdateInfo> CREATOR = new Creator<UpdateInfo>() {
        @Override
        public UpdateInfo createFromParcel(Parcel in) {
            return new UpdateInfo(in);
        }

        @Override
        public UpdateInfo[] newArray(int size) {
            return new UpdateInfo[size];
        }
    };

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setUpdateDesc(String updateDesc) {
        this.updateDesc = updateDesc;
    }

    public void setForceUpgrade(boolean forceUpgrade) {
        this.forceUpgrade = forceUpgrade;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setApkSign(String apkSign) {
        this.apkSign = apkSign;
    }

    public void setApkMd5(String apkMd5) {
        this.apkMd5 = apkMd5;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getApkMd5() {
        return apkMd5;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppName() {
        return appName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel carries no file descriptors.
        return 0;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getUpdateDesc() {
        return updateDesc;
    }

    public boolean isForceUpgrade() {
        return forceUpgrade;
    }

    @Override
    public String toString() {
        // Prints every field, including the four that have no getter.
        return "UpdateInfo{" +
                "appKey='" + appKey + '\'' +
                ", appName='" + appName + '\'' +
                ", packageName='" + packageName + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", updateDesc='" + updateDesc + '\'' +
                ", forceUpgrade=" + forceUpgrade +

                ", versionCode=" + versionCode +
                ", versionName='" + versionName + '\'' +
                ", apkSign='" + apkSign + '\'' +
                ", apkMd5='" + apkMd5 + '\'' +
                ", fileSize=" + fileSize +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor field for field.
        dest.writeString(appKey);
        dest.writeString(appName);
        dest.writeString(packageName);
        dest.writeString(downloadUrl);
        dest.writeString(updateDesc);
        dest.writeByte((byte) (forceUpgrade ? 1 : 0));
        dest.writeInt(versionCode);
        dest.writeString(versionName);
        dest.writeString(apkSign);
        dest.writeString(apkMd5);
        dest.writeLong(fileSize);
    }
}
