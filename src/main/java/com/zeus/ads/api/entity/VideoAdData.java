package com.zeus.ads.api.entity;

import java.io.Serializable;

/**
 * What the video player activity plays, passed to it as the intent extra "video_data". The video
 * id routes the player's events back through VideoCallbacks.
 */
public class VideoAdData implements Serializable {

    /**
     * Kept fixed so the serialized form stays readable when fields are added; changing it makes
     * data serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String packageName;
    private String gameName;
    private String title;
    private String desc;
    private String videoId;
    private String videoUrl;
    /**
     * When false, the player hides its close button and ignores back until the video finishes or
     * fails.
     */
    private boolean canSkip;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public boolean isCanSkip() {
        return canSkip;
    }

    public void setCanSkip(boolean canSkip) {
        this.canSkip = canSkip;
    }
}
