/*
 * Describes one pack by a category string, an id and two flags. The known category names are
 * grouped as string constants in a nested holder class.
 */
package com.zeus.analytics.api.entity;

public class PackInfo {
    /**
     * A plain String, so values outside PackCategory are stored as given.
     */
    private String packCategory;
    private String packId;
    /**
     * Both flags default to false until their setters are called.
     */
    private boolean behavior;
    private boolean require;

    public String getPackCategory() {
        return packCategory;
    }

    public String getPackId() {
        return packId;
    }

    public boolean isBehavior() {
        return behavior;
    }

    public boolean isRequire() {
        return require;
    }

    public void setBehavior(boolean behavior) {
        this.behavior = behavior;
    }

    public void setPackCategory(String packCategory) {
        this.packCategory = packCategory;
    }

    public void setPackId(String packId) {
        this.packId = packId;
    }

    public void setRequire(boolean require) {
        this.require = require;
    }

    @Override
    public String toString() {
        return "PackInfo{" +
                "packCategory='" + packCategory + '\'' +
                ", packId='" + packId + '\'' +
                ", behavior=" + behavior +
                ", require=" + require +
                '}';
    }

    public enum PackEvent {
        SHOW,
        GET
    }

    /**
     * These are string constants rather than an enum, so they are compared with equals, e.g.
     * PackCategory.STAGE_PACK.equals(info.getPackCategory()).
     */
    public static class PackCategory {
        public static final String TOMORROW_PACK = "tomorrow_pack";
        public static final String STAGE_PACK = "stage_pack";
        public static final String TASK_PACK = "task_pack";
        public static final String OFFLINE_PACK = "offline_pack";
        public static final String ONLINE_PACK = "online_pack";
    }
}
