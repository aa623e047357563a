/*
 * Base for channel user plugins that support nothing. isSupportMethod answers false for any name,
 * and the void calls return at once. The real-name, give-gold and query-gold calls report failure
 * straight away, but only to a non-null listener. A subclass overrides just the methods its
 * channel provides, and the rest keep these answers.
 */
package com.zeus.user.api;

import com.zeus.core.api.OnRealNameCertificationListener;
import com.zeus.user.api.activities.OnGiveGoldListener;
import com.zeus.user.api.activities.OnQueryGoldListener;
import com.zeus.user.api.entity.ExtraPlayerInfo;
import com.zeus.user.api.entity.RecommendParams;

/**
 * @description IUser 的默认实现，渠道插件只重写自己支持的方法。
 * Methods that take a listener answer it with a failure, so a caller never waits on a method the
 * channel does not provide.
 */
public abstract class IUserImpl implements IUser {

    public IUserImpl() {
    }

    @Override
    public void exit() {
    }

    /**
     * Unlike the gold methods, this failure carries no code or message.
     */
    @Override
    public void realNameCertification(OnRealNameCertificationListener listener) {
        if (listener != null) {
            listener.onCertificationFailed();
        }
    }

    /**
     * The listener is never called here, so a subclass whose channel has a login must override
     * this, or the caller gets no answer.
     */
    @Override
    public void login(OnChannelLoginListener listener) {
    }

    @Override
    public void submitPlayerInfo(ExtraPlayerInfo playerInfo) {
    }

    @Override
    public boolean isSupportMethod(String method) {
        return false;
    }

    @Override
    public void gameForum() {
    }

    @Override
    public void sendGameInfo(int type, String json) {
    }

    @Override
    public void leisureGameSubject() {
    }

    @Override
    public void gameRecommend(RecommendParams recommendParams, OnGameRecommendCallback gameRecommendCallback) {
    }

    /**
     * Code -2 marks an unsupported call in both gold methods. With a null listener the call ends
     * silently.
     */
    @Override
    public void giveGold(String orderNo, int gold, OnGiveGoldListener giveGoldListener) {
        if (giveGoldListener != null) {
            giveGoldListener.onFailed(-2, "[give gold failed] channel don't support.");
        }
    }

    @Override
    public void queryGold(String channelOrderNo, String roleId, OnQueryGoldListener queryGoldListener) {
        if (queryGoldListener != null) {
            queryGoldListener.onFailed(-2, "[query gold failed] channel don't support.");
        }
    }
}
