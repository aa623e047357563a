/*
 * Declares the user operations a channel implementation offers: login and account binding, gift
 * bags, gold grants and queries, recommendations, forum and subject pages, and reports of player
 * and game info. Asynchronous results come back through the listener or callback passed in.
 * getGiveGoldNum and isSupportBindAccount answer directly through their return values.
 */
package com.zeus.user.api.base;

import android.app.Activity;

import com.zeus.user.api.OnGameRecommendCallback;
import com.zeus.user.api.OnLoginListener;
import com.zeus.user.api.activities.OnGiveGoldListener;
import com.zeus.user.api.activities.OnQueryGoldListener;
import com.zeus.user.api.entity.ExtraPlayerInfo;
import com.zeus.user.api.entity.RecommendParams;
import com.zeus.user.api.gift.OnGiftBagListener;
import com.zeus.user.api.gift.entity.GiftBagInfo;

import java.util.List;

public interface IZeusUser {
    void bindAccount(Activity activity, OnLoginListener listener);

    void gameForum();

    void gameRecommend(RecommendParams params);

    void gameRecommend(RecommendParams params, OnGameRecommendCallback callback);

    void getGiftBagList(String roleId, String serverId, OnGiftBagListener listener);

    /**
     * Returns an amount for the given order number synchronously rather than through a listener.
     */
    int getGiveGoldNum(String orderNo);

    void giftBagSuccess(List<GiftBagInfo> giftBags);

    void giveGold(String orderNo, int gold, OnGiveGoldListener listener);

    boolean isSupportBindAccount();

    void leisureGameSubject();

    void login(Activity activity, OnLoginListener listener);

    void queryGold(String channelOrderNo, String roleId, OnQueryGoldListener listener);

    void sendGameInfo(int type, String json);

    void submitPlayerInfo(ExtraPlayerInfo playerInfo);
}
