/*
 * A plain bean that is filled through setters and read by IndulgenceDialog. In a parcel it is
 * written as three booleans, one byte each, followed by four strings. The reading constructor
 * mirrors writeToParcel field by field, so a field added to one must be added at the same position
 * in the other.
 */
package com.zeus.core.indulgence;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What an anti-addiction dialog shows and offers. It is parcelable so it can be passed to
 * ZeusDialogActivity in an intent.
 */
public class IndulgenceInfo implements Parcelable {
    /**
     * When true, IndulgenceDialog shows its certify button.
     */
    private boolean canCertify;
    /**
     * When true, IndulgenceDialog shows its update button.
     */
    private boolean canUpdateCertification;
    private boolean exitGame;
    /**
     * When null or empty, the dialog hides the policy link. Otherwise the link opens this url.
     */
    private String policyUrl;
    /**
     * content, tips and playTimeTips are each hidden in the dialog when null or empty.
     */
    private String content;
    private String tips;
    private String playTimeTips;

    public IndulgenceInfo() {
    }

    public boolean isCanCertify() {
        return canCertify;
    }

    public void setCanCertify(boolean canCertify) {
        this.canCertify = canCertify;
    }

    public boolean isCanUpdateCertification() {
        return canUpdateCertification;
    }

    public void setCanUpdateCertification(boolean canUpdateCertification) {
        this.canUpdateCertification = canUpdateCertification;
    }

    public boolean isExitGame() {
        return exitGame;
    }

    public void setExitGame(boolean exitGame) {
        this.exitGame = exitGame;
    }

    public String getPolicyUrl() {
        return policyUrl;
    }

    public void setPolicyUrl(String policyUrl) {
        this.policyUrl = policyUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getPlayTimeTips() {
        return playTimeTips;
    }

    public void setPlayTimeTips(String playTimeTips) {
        this.playTimeTips = playTimeTips;
    }

    @Override
    public String toString() {
        return "IndulgenceInfo{" +
                "canCertify=" + canCertify +
                ", canUpdateCertification=" + canUpdateCertification +
                ", exitGame=" + exitGame +
                ", policyUrl='" + policyUrl + '\'' +
                ", content='" + content + '\'' +
                ", tips='" + tips + '\'' +
                ", playTimeTips='" + playTimeTips + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is written as byte 1 or 0.
        dest.writeByte(this.canCertify ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canUpdateCertification ? (byte) 1 : (byte) 0);
        dest.writeByte(this.exitGame ? (byte) 1 : (byte) 0);
        // A string may be null: writeString records the null and readString returns it.
        dest.writeString(this.policyUrl);
        dest.writeString(this.content);
        dest.writeString(this.tips);
        dest.writeString(this.playTimeTips);
    }

    /**
     * Fields are read in the order writeToParcel writes them.
     */
    protected IndulgenceInfo(Parcel in) {
        // A byte of 0 reads back as false, and any other byte as true.
        this.canCertify = in.readByte() != 0;
        this.canUpdateCertification = in.readByte() != 0;
        this.exitGame = in.readByte() != 0;
        this.policyUrl = in.readString();
        this.content = in.readString();
        this.tips = in.readString();
        this.playTimeTips = in.readString();
    }

    /**
     * Used to rebuild the object from a parcel, for example when it arrives in an intent extra.
     */
    public static final Parcelable.Creator<IndulgenceInfo> CREATOR = new Parcelable.Creator<IndulgenceInfo>() {
        @Override
        public IndulgenceInfo createFromParcel(Parcel source) {
            return new IndulgenceInfo(source);
        }

        @Override
        public IndulgenceInfo[] newArray(int size) {
            return new IndulgenceInfo[size];
        }
    };
}
