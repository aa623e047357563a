/*
 * Forwards game analytics calls to the AnalyticsManager singleton through one lazily created
 * instance. Each method first writes a debug log under the ZeusAnalytics tag, then calls the
 * matching tracker method with its arguments. The three level result methods always pass 0 as the
 * second argument. onUnlockLevel, onUnlockStage and onUserLv set user values through setter-style
 * calls instead of tracking events. The class keeps no state besides its singleton instance.
 */
package com.zeus.analytics;

import com.zeus.analytics.tracker.AnalyticsManager;
import com.zeus.analytics.api.ZeusAnalytics;
import com.zeus.analytics.api.entity.AdEvent;
import com.zeus.analytics.api.entity.LoginEventInfo;
import com.zeus.analytics.api.entity.PayEvent;
import com.zeus.analytics.api.entity.PropsInfo;
import com.zeus.core.utils.LogUtils;

import java.util.List;
import java.util.Map;

/**
 * Provides methods to report analytics events.
 *
 */
public class AnalyticsImpl {

    /**
     * Uses the ZeusAnalytics class name so these logs are grouped under the public API's tag.
     */
    private static final String TAG = ZeusAnalytics.class.getName();

    private static final Object LOCK = new Object();

    private static AnalyticsImpl sInstance;

    /**
     * The first null check skips locking once the instance exists; the second, inside LOCK, stops
     * two threads that both saw null from creating two instances.
     */
    public static AnalyticsImpl getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new AnalyticsImpl();
                }
            }
        }
        return sInstance;
    }

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private AnalyticsImpl() {
    }

    /**
     * 记录游戏的自定义事件
     * @param eventId 事件ID
     */
    public void customEvent(String eventId) {
        LogUtils.d(TAG, "[custom event] " + eventId);
        AnalyticsManager.getInstance().trackCustomEvent(eventId);
    }

    /**
     * 记录游戏的自定义事件
     * @param eventId 事件ID
     * @param params 事件内容列表
     */
    public void customEvent(String eventId, Map<String, String> params) {
        LogUtils.d(TAG, "[custom event] " + eventId);
        // The string map is handed to the tracker as is; only the event id is logged.
        AnalyticsManager.getInstance().trackCustomEventWithParams(eventId, params);
    }

    /**
     * 记录游戏的自定义事件
     * @param eventId 事件ID
     * @param params 事件内容列表
     */
    public void customEventObject(String eventId, Map<String, Object> params) {
        LogUtils.d(TAG, "[custom event] " + eventId);
        // Object-valued parameters go to a separate tracker method, trackEventWithObjects.
        AnalyticsManager.getInstance().trackEventWithObjects(eventId, params);
    }

    /**
     * 记录游戏的自定义事件
     * @param eventId 事件ID
     * @param params 事件内容列表
     * @param value 事件值
     */
    public void customEventValue(String eventId, Map<String, String> params, int value) {
        LogUtils.d(TAG, "[custom event] " + eventId);
        // The integer value is forwarded unchanged together with the parameters.
        AnalyticsManager.getInstance().trackCustomEventWithValue(eventId, params, value);
    }

    public void gameCenterEvent(String eventId, Map<String, String> params) {
        LogUtils.d(TAG, "[game center event] " + eventId);
        // Game center events go to trackRecordEvent, not to the custom event methods.
        AnalyticsManager.getInstance().trackRecordEvent(eventId, params);
    }

    /**
     * 记录游戏的事件
     * @param event 事件模型
     */
    public void adEvent(AdEvent event) {
        // The log line depends on the event object's toString output.
        LogUtils.d(TAG, "[ad event] " + event);
        AnalyticsManager.getInstance().trackAdEvent(event);
    }

    /**
     * 记录游戏的事件
     * @param event 事件模型
     */
    public void payEvent(PayEvent event) {
        LogUtils.d(TAG, "[pay event] " + event);
        AnalyticsManager.getInstance().trackPayEvent(event);
    }

    /**
     * 记录游戏的事件
     * @param event 事件模型
     */
    public void loginEvent(LoginEventInfo event) {
        LogUtils.d(TAG, "[login event] " + event);
        AnalyticsManager.getInstance().trackLoginEvent(event);
    }

    public void adEvent(String event, String reason, Map<String, String> data) {
    }

    /**
     * 记录游戏关卡开始的事件
     * @param levelId 关卡ID
     * @param levelName 关卡名称
     */
    public void onLevelStart(String levelId, String levelName) {
        LogUtils.d(TAG, "[onLevelStart] " + levelId);
        // Level start is the only level call that forwards a level name.
        AnalyticsManager.getInstance().trackLevelStart(levelId, levelName);
    }

    /**
     * 记录游戏关卡失败的事件
     * @param levelId 关卡ID
     */
    public void onLevelFailed(String levelId) {
        LogUtils.d(TAG, "[onLevelFailed] " + levelId);
        // Passes a fixed 0 as the second argument; the result methods accept only the level id.
        AnalyticsManager.getInstance().trackLevelFail(levelId,0);
    }

    /**
     * 记录游戏放弃闯关的事件
     * @param levelId 关卡ID
     */
    public void onLevelGiveUp(String levelId) {
        LogUtils.d(TAG, "[onLevelGiveUp] " + levelId);
        AnalyticsManager.getInstance().trackLevelGiveUp(levelId,0);
    }

    /**
     * 记录游戏关卡完成的事件
     * @param levelId 关卡ID
     */
    public void onLevelFinish(String levelId) {
        LogUtils.d(TAG, "[onLevelFinish] " + levelId);
        AnalyticsManager.getInstance().trackLevelFinish(levelId,0);
    }

    /**
     * 记录分卡的事件
     * @param level 分卡ID
     */
    public void onUnlockLevel(String level) {
        LogUtils.d(TAG, "[onUnlockLevel] " + level);
        // Goes to setUserMaxRound; onRoundNum also ends up here.
        AnalyticsManager.getInstance().setUserMaxRound(level);
    }

    /**
     * 记录地图的事件
     * @param stage 地图ID
     */
    public void onUnlockStage(String stage) {
        LogUtils.d(TAG, "[onUnlockStage] " + stage);
        // The stage string is passed through to setUserStage.
        AnalyticsManager.getInstance().setUserStage(stage);
    }

    public void onUserLv(int userLevel) {
        LogUtils.d(TAG, "[onUserLv] " + userLevel);
        // The integer user level is forwarded unchanged to setLevel.
        AnalyticsManager.getInstance().setLevel(userLevel);
    }

    /**
     * The round number goes through onUnlockLevel, so it also overwrites the max round; e.g.
     * onRoundNum(12) sets the max round to "12", replacing any level set earlier.
     */
    public void onRoundNum(int roundNum) {
        LogUtils.d(TAG, "[onRoundNum] " + roundNum);
        onUnlockLevel(String.valueOf(roundNum));
    }

    public void propsConsume(String scene, String reason, List<PropsInfo> propsInfoList) {
        // The list is logged through its toString, so each PropsInfo's own toString shapes the
        // output.
        LogUtils.d(TAG, "[propsConsume] scene=" + scene + ",reason=" + reason + ",propsInfoList=" + propsInfoList);
        AnalyticsManager.getInstance().trackPropsConsume(scene, reason, propsInfoList);
    }

    public void propsGet(String scene, String reason, List<PropsInfo> propsInfoList) {
        LogUtils.d(TAG, "[propsGet] scene=" + scene + ",reason=" + reason + ",propsInfoList=" + propsInfoList);
        // Mirrors propsConsume with the same arguments, but calls trackPropsGet.
        AnalyticsManager.getInstance().trackPropsGet(scene, reason, propsInfoList);
    }

    /**
     * 设置游戏上报测试模式
     * @param enabled 开关
     */
    public void setAnalyticsTest(boolean enabled) {
        // Passes the flag straight to setEnabled on the manager and, unlike the other methods,
        // writes no log.
        AnalyticsManager.getInstance().setEnabled(enabled);
    }
}
