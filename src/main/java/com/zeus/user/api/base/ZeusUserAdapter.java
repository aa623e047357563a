/*
 * Gives every IZeusUser operation an empty body, so a subclass overrides only what its channel
 * supports. The void methods here never invoke the listeners or callbacks they receive. A caller
 * waiting on a reply from a method that is not overridden therefore gets nothing back.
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

public class ZeusUserAdapter implements IZeusUser {
    @Override
    public void bindAccount(Activity activity, OnLoginListener listener) {}

    @Override
    public void gameForum() {}

    @Override
    public void gameRecommend(RecommendParams params) {}

    @Override
    public void gameRecommend(RecommendParams params, OnGameRecommendCallback callback) {}

    @Override
    public void getGiftBagList(String roleId, String serverId, OnGiftBagListener listener) {}

    @Override
    public int getGiveGoldNum(String orderNo) {
        // Zero is the default gold amount for any order when no subclass supplies one.
        return 0;
    }

    @Override
    public void giftBagSuccess(List<GiftBagInfo> giftBags) {}

    @Override
    public void giveGold(String orderNo, int gold, OnGiveGoldListener listener) {}

    @Override
    public boolean isSupportBindAccount() {
        // Binding is reported as unsupported unless a subclass overrides this as well as
        // bindAccount.
        return false;
    }

    @Override
    public void leisureGameSubject() {}

    /**
     * The listener is never called here, so login never completes unless a subclass overrides it.
     */
    @Override
    public void login(Activity activity, OnLoginListener listener) {}

    @Override
    public void queryGold(String channelOrderNo, String roleId, OnQueryGoldListener listener) {}

    @Override
    public void sendGameInfo(int type, String json) {}

    @Override
    public void submitPlayerInfo(ExtraPlayerInfo playerInfo) {}
}
