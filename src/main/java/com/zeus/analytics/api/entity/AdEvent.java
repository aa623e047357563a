/*
 * Holds the attributes of one advertising event as a mutable bean that callers fill through
 * setters and read back through getters. No setter checks or converts its argument, and fields
 * that are never set keep Java defaults: null, 0 or false. Two nested enums type the event kind
 * and the close button position. The position enum also carries a camelCase string for each
 * constant. toString renders every field for logging.
 */
package com.zeus.analytics.api.entity;

/**
 * 广告事件
 */
public class AdEvent {
    /**
     * 广告平台
     */
    private String adPlatform;
    /**
     * 广告来源
     */
    private String adSource;
    /**
     * 广告sdk版本号
     */
    private String adSdkVersion;
    /**
     * 广告事件
     */
    private AdEventType adEvent;
    /**
     * 广告类型
     */
    private String adType;
    /**
     * 广告对应位置
     */
    private String posId;
    /**
     * 广告对应第三方广告平台的广告位置id
     */
    private String extraAdPosId;
    /**
     * 场景
     */
    private String scene;
    /**
     * 目标
     */
    private String target;
    /**
     * 详情
     */
    private String detail;
    /**
     * 第三方广告平台
     */
    private String extraAdPlat;
    /**
     * 关闭按钮位置
     */
    private AdCloseBtnPos closeBtnPos;
    /**
     * 关闭按钮延迟展示时间
     */
    private int closeBtnDelayed;
    /**
     * 关闭按钮点击
     */
    private boolean closeBtnClick;
    /**
     * 是否特殊关闭按钮
     */
    private boolean specialCloseBtn;
    /**
     * 全屏点击事件
     */
    private boolean fullScreenClick;
    /**
     * 广告对应第三方广告平台的广告id
     */
    private String extraAdSourceId;

    /**
     * Fields print in their own order, which differs from declaration order: extraAdPosId and
     * extraAdSourceId follow extraAdPlat, ahead of the close-button fields. Enum fields print by
     * constant name, for example RIGHT_TOP rather than "rightTop".
     */
    @Override
    public String toString() {
        return "AdEvent{" +
                "adPlatform='" + adPlatform + '\'' +
                ", adSource='" + adSource + '\'' +
                ", adSdkVersion='" + adSdkVersion + '\'' +
                ", adEvent=" + adEvent +
                ", adType='" + adType + '\'' +
                ", posId='" + posId + '\'' +
                ", scene='" + scene + '\'' +
                ", target='" + target + '\'' +
                ", detail='" + detail + '\'' +
                ", extraAdPlat='" + extraAdPlat + '\'' +
                ", extraAdPosId='" + extraAdPosId + '\'' +
                ", extraAdSourceId='" + extraAdSourceId + '\'' +
                ", closeBtnPos=" + closeBtnPos +
                ", closeBtnDelayed=" + closeBtnDelayed +
                ", closeBtnClick=" + closeBtnClick +
                ", specialCloseBtn=" + specialCloseBtn +
                ", fullScreenClick=" + fullScreenClick +
                '}';
    }

    /**
     * Kinds of ad event stored in adEvent. Unlike AdCloseBtnPos, these constants carry no mapped
     * string, so name() or toString() is their only text form.
     */
    public enum AdEventType {
        /**
         * 渠道广告请求
         */
        CHANNEL_REQUEST,
        /**
         * 渠道广告返回
         */
        CHANNEL_RETURN,
        /**
         * 渠道广告返回失败
         */
        CHANNEL_RETURN_FAILED,
        /**
         * 广告点击
         */
        CLICK,
        /**
         * 广告展示
         */
        SHOW,
        SUCCESS
    }
    /**
     * Each constant keeps the string given to its constructor, so RIGHT_TOP.getValue() returns
     * "rightTop" while RIGHT_TOP.toString() still returns "RIGHT_TOP".
     */
    public enum AdCloseBtnPos {
        HIDE("hide"),
        LEFT_TOP("leftTop"),
        RIGHT_TOP("rightTop"),
        LEFT_BOTTOM("leftBottom"),
        RIGHT_BOTTOM("rightBottom"),
        OUTSIDE_LEFT_TOP("outsideLeftTop"),
        OUTSIDE_RIGHT_TOP("outsideRightTop");
        AdCloseBtnPos(String position) {
            this.position = position;
        }
        /**
         * Set once per constant by the constructor. It is neither private nor final, so code in
         * this package can reassign it, and any change is seen by every user of that constant.
         */
        String position;
        /**
         * Use this instead of name() when the camelCase form is wanted, for example
         * OUTSIDE_LEFT_TOP gives "outsideLeftTop".
         */
        public String getValue() {
            return position;
        }
    }
    public String getAdPlatform() {
        return adPlatform;
    }

    public void setAdPlatform(String adPlatform) {
        this.adPlatform = adPlatform;
    }

    public String getAdSource() {
        return adSource;
    }

    public void setAdSource(String adSource) {
        this.adSource = adSource;
    }

    public String getAdSdkVersion() {
        return adSdkVersion;
    }

    public void setAdSdkVersion(String adSdkVersion) {
        this.adSdkVersion = adSdkVersion;
    }

    public AdEventType getAdEvent() {
        return adEvent;
    }

    /**
     * Null is accepted and then prints as "adEvent=null" in toString.
     */
    public void setAdEvent(AdEventType adEvent) {
        this.adEvent = adEvent;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getPosId() {
        return posId;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getExtraAdPlat() {
        return extraAdPlat;
    }

    public void setExtraAdPlat(String extraAdPlat) {
        this.extraAdPlat = extraAdPlat;
    }

    public String getExtraAdPosId() {
        return extraAdPosId;
    }

    public void setExtraAdPosId(String extraAdPosId) {
        this.extraAdPosId = extraAdPosId;
    }

    public String getExtraAdSourceId() {
        return extraAdSourceId;
    }

    public void setExtraAdSourceId(String extraAdSourceId) {
        this.extraAdSourceId = extraAdSourceId;
    }

    public AdCloseBtnPos getCloseBtnPos() {
        return closeBtnPos;
    }

    /**
     * Null is accepted. Callers reading it back must null-check before calling getValue() on the
     * result.
     */
    public void setCloseBtnPos(AdCloseBtnPos closeBtnPos) {
        this.closeBtnPos = closeBtnPos;
    }

    /**
     * The delay is stored as given: no unit is fixed here and negative values are kept.
     */
    public int getCloseBtnDelayed() {
        return closeBtnDelayed;
    }

    public void setCloseBtnDelayed(int closeBtnDelayed) {
        this.closeBtnDelayed = closeBtnDelayed;
    }

    /**
     * Defaults to false, so false is returned both when no click was recorded and when the flag
     * was never set.
     */
    public boolean isCloseBtnClick() {
        return closeBtnClick;
    }

    public void setCloseBtnClick(boolean closeBtnClick) {
        this.closeBtnClick = closeBtnClick;
    }

    public boolean isSpecialCloseBtn() {
        return specialCloseBtn;
    }

    public void setSpecialCloseBtn(boolean specialCloseBtn) {
        this.specialCloseBtn = specialCloseBtn;
    }

    public boolean isFullScreenClick() {
        return fullScreenClick;
    }

    public void setFullScreenClick(boolean fullScreenClick) {
        this.fullScreenClick = fullScreenClick;
    }
}
