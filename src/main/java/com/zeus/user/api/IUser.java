/*
 * Declares what a channel user plugin can be asked to do. Asynchronous calls such as login, the
 * real-name check and the gold calls answer through the listener passed in. isSupportMethod lets a
 * caller ask about an optional feature before using it.
 */
package com.zeus.user.api;

import com.zeus.core.api.OnRealNameCertificationListener;
import com.zeus.user.api.activities.OnGiveGoldListener;
import com.zeus.user.api.activities.OnQueryGoldListener;
import com.zeus.user.api.entity.ExtraPlayerInfo;
import com.zeus.user.api.entity.RecommendParams;

/**
 * @description IUser <br>
 * 渠道用户插件接口（插件类型 1）
 */
public interface IUser {

    void exit();

    void realNameCertification(OnRealNameCertificationListener listener);

    void login(OnChannelLoginListener listener);

    void submitPlayerInfo(ExtraPlayerInfo playerInfo);

    boolean isSupportMethod(String method);

    void gameForum();

    void sendGameInfo(int type, String json);

    void leisureGameSubject();

    void gameRecommend(RecommendParams recommendParams, OnGameRecommendCallback gameRecommendCallback);

    void giveGold(String orderNo, int gold, OnGiveGoldListener giveGoldListener);

    void queryGold(String channelOrderNo, String roleId, OnQueryGoldListener queryGoldListener);
}
