/*
 * Carries one game recommendation report: an event of show or click, an app key, a recommend type
 * and a recommend source, each set and read through plain accessors. Each nested enum maps its
 * constants to lowercase snake_case strings through getValue, while toString of this class prints
 * the enum names.
 */
package com.zeus.analytics.api.entity;

public class GameRecommendInfo {
    /**
     * Fields are package-private, so classes in this package can read or write them without the
     * accessors.
     */
    Event event;
    String appKey;
    RecommendType recommendType;
    RecommendSource recommendSource;

    public String getAppKey() {
        return appKey;
    }

    public Event getEvent() {
        return event;
    }

    public RecommendSource getRecommendSource() {
        return recommendSource;
    }


    public RecommendType getRecommendType() {
        return recommendType;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public void setRecommendSource(RecommendSource recommendSource) {
        this.recommendSource = recommendSource;
    }

    public void setRecommendType(RecommendType recommendType) {
        this.recommendType = recommendType;
    }

    /**
     * Enum fields print by constant name, for example GAME_UI, not by their getValue string.
     */
    @Override
    public String toString() {
        return "GameRecommendInfo{" +
                "event=" + event +
                ", appKey='" + appKey + '\'' +
                ", recommendType=" + recommendType +
                ", recommendSource=" + recommendSource +
                '}';
    }

    public enum RecommendSource {
        GAME_UI("game_ui"),
        GAME_CENTER_BANNER("game_center_banner"),
        GAME_CENTER_ITEM("game_center_item");

        RecommendSource(String source) {
            this.source = source;
        }

        String source;

        /**
         * Returns the constructor string, for example GAME_CENTER_BANNER gives
         * "game_center_banner".
         */
        public String getValue() {
            return source;
        }
    }

    public enum RecommendType {
        JUMP_GAME_CENTER("jump_game_center"),
        JUMP_APP_DETAIL("jump_app_detail"),
        JUMP_APP_SEARCH("jump_app_search"),
        JUMP_LANDING_PAGE("jump_landing_page"),
        DOWNLOAD("download");

        RecommendType(String type) {
            this.type = type;
        }

        String type;

        public String getValue() {
            return type;
        }
    }

    /**
     * Only two event kinds: SHOW.getValue() returns "show" and CLICK.getValue() returns "click".
     */
    public enum Event {
        SHOW("show"),
        CLICK("click");

        Event(String event) {
            this.event = event;
        }

        String event;

        public String getValue() {
            return event;
        }
    }

}
