/*
 * Gives empty bodies for every IZeusAnalytics callback. A subclass can override only the events it
 * reports and inherit silent no-ops for the rest. Any call on the adapter itself returns without
 * effect, whatever the arguments, nulls included.
 */
package com.zeus.analytics.api.base;

import com.zeus.analytics.api.entity.PropsInfo;

import java.util.List;
import java.util.Map;

/**
 * The adapter is concrete, so a method added to IZeusAnalytics needs a matching empty override
 * here before this class compiles.
 */
public class ZeusAnalyticsAdapter implements IZeusAnalytics {

    @Override
    public void onUserLv(int userLv) {
    }

    @Override
    public void onUnlockStage(String chapter) {
    }

    @Override
    public void onUnlockLevel(String level) {
    }

    @Override
    public void onLevelStart(String level, String type) {
    }

    @Override
    public void onLevelFinish(String level) {
    }

    @Override
    public void onLevelFailed(String level) {
    }

    @Override
    public void onLevelGiveUp(String level) {
    }

    @Override
    public void propsGet(String type, String desc, List<PropsInfo> propsInfos) {
    }

    @Override
    public void propsConsume(String type, String desc, List<PropsInfo> propsInfos) {
    }

    @Override
    public void customEvent(String eventName) {
    }

    @Override
    public void customEvent(String eventSource, Map<String, String> eventNameValue) {
    }

    @Override
    public void customEventValue(String eventSource, Map<String, String> eventNameValue, int eventValue) {
    }

    @Override
    public void customEventObject(String eventSource, Map<String, Object> eventNameValue) {
    }

    @Override
    public void gameCenterEvent(String scene, Map<String, String> eventName) {
    }
}
