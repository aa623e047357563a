package com.zeus.analytics.api.base;

import com.zeus.analytics.api.entity.PropsInfo;

import java.util.List;
import java.util.Map;

/**
 * Game-side analytics calls: user level, unlocks, level lifecycle, props gained and spent, and
 * custom events. Implementations pick which to forward.
 */
public interface IZeusAnalytics {

    /**
     * 记录用户等级
     * @param userLv 用户等级
     */
    void onUserLv(int userLv);

    /**
     * 记录解锁章节
     * @param chapter 解锁的章节
     */
    void onUnlockStage(String chapter);

    /**
     * 记录解锁关卡
     * @param level 解锁的关卡
     */
    void onUnlockLevel(String level);

    /**
     * 开始过关
     * @param level 关卡 id
     * @param type  关卡类型
     */
    void onLevelStart(String level, String type);

    /**
     * 过关完成
     * @param level 关卡 id
     */
    void onLevelFinish(String level);

    /**
     * 失败
     * @param level 关卡 id
     */
    void onLevelFailed(String level);

    /**
     * 放弃
     * @param level 关卡 id
     */
    void onLevelGiveUp(String level);

    /**
     * 道具获取
     * @param propsInfos 道具
     * @param type       类型
     * @param desc       描述
     */
    void propsGet(final String type, final String desc, final List<PropsInfo> propsInfos);

    /**
     * 道具消耗
     * @param propsInfos 道具
     * @param type       类型
     * @param desc       描述
     */
    void propsConsume(final String type, final String desc, final List<PropsInfo> propsInfos);


    /**
     * 自定义事件
     * @param eventName 事件名称
     */
    void customEvent(String eventName);

    /**
     * 自定义事件
     * @param eventSource    事件来源
     * @param eventNameValue 事件属性
     */
    void customEvent(String eventSource, Map<String, String> eventNameValue);

    /**
     * 自定义事件
     * @param eventSource    事件来源
     * @param eventNameValue 事件属性
     * @param eventValue     事件数值
     */
    void customEventValue(String eventSource, Map<String, String> eventNameValue, int eventValue);

    /**
     * 自定义事件
     * @param eventSource    事件来源
     * @param eventNameValue 事件属性
     */
    void customEventObject(String eventSource, Map<String, Object> eventNameValue);

    /**
     * 记录游戏中心进入游戏
     * @param scene      场景游戏中心标题
     * @param eventName 游戏中心事件名称
     */
    void gameCenterEvent(String scene, Map<String, String> eventName);
}
