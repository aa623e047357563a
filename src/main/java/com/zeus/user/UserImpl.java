/*
 * Serves as the single entry point of the user module, forwarding each request to LoginUtils,
 * LoginManager, UserChannelProxy, GiftBagManager or GoldManager. Login, recommendation, forum,
 * leisure subject, player info, game info and gift bag list requests are posted through
 * runOnMainThread. Those calls may return before the work runs, and results arrive only through
 * the passed listeners. Account binding, gift bag removal and gold calls run on the calling
 * thread. The class keeps no state besides its lazily created instance.
 */
package com.zeus.user;

import android.app.Activity;

import com.zeus.core.ZeusSDK;
import com.zeus.core.d.login.LoginManager;
import com.zeus.core.callback.Callback;
import com.zeus.core.utils.LogUtils;
import com.zeus.user.api.OnGameRecommendCallback;
import com.zeus.user.api.OnLoginListener;
import com.zeus.user.api.activities.OnGiveGoldListener;
import com.zeus.user.api.activities.OnQueryGoldListener;
import com.zeus.user.api.entity.ExtraPlayerInfo;
import com.zeus.user.api.entity.RecommendParams;
import com.zeus.user.api.entity.UserInfo;
import com.zeus.user.api.gift.OnGiftBagListener;
import com.zeus.user.api.gift.entity.GiftBagInfo;
import com.zeus.user.login.LoginUtils;
import com.zeus.user.fallback.UserChannelProxy;
import com.zeus.user.giftbag.GiftBagManager;
import com.zeus.user.gold.GoldManager;

import java.util.List;

/**
 * @description 用户模块的实现类
 */
public class UserImpl {

    private static final String TAG = UserImpl.class.getName();

    /**
     * Created on first use by getInstance.
     */
    private static UserImpl instance;
    private static final Object LOCK = new Object();

    private UserImpl() {
    }

    /**
     * Checks instance once without the lock and again inside it, so once instance is set, later
     * calls skip the lock.
     */
    public static UserImpl getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new UserImpl();

                }
            }
        }
        return instance;
    }

    public void login(final OnLoginListener listener) {
        LogUtils.d(TAG, "[login] " + listener);
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                LoginUtils.requestLogin(listener);
            }
        });
    }

    public void bindAccount(Activity activity, final OnLoginListener loginListener) {
        // Binding is only available for offline games that go through the channel login; this matches
        // isSupportBindAccount().
        if (ZeusSDK.getInstance().isOfflineGame() && LoginManager.needsChannelLogin()) {
            // On success the user info goes straight to the listener. Any failure is reported with
            // code 303 and a message carrying the original code and text, e.g. code=5
            // ,msg=timeout.
            LoginManager.login(true, new Callback<UserInfo>() {
                @Override
                public void onSuccess(UserInfo userInfo) {
                    if (loginListener != null) {
                        loginListener.onLoginSuccess(userInfo);
                    }
                }

                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    if (loginListener != null) {
                        loginListener.onLoginFailed(303,
                                "code=" + errorCode + " ,msg=" + errorMsg);
                    }
                }
            });
        } else {
            // Unsupported setups get the same code 303 at once, so a caller tells them apart only
            // by the message.
            if (loginListener != null) {
                loginListener.onLoginFailed(303,
                        "don't support bind account.");
            }
        }
    }

    /**
     * Same condition bindAccount checks, so a true result means bindAccount will try the channel
     * login rather than fail at once.
     */
    public boolean isSupportBindAccount() {
        return ZeusSDK.getInstance().isOfflineGame() && LoginManager.needsChannelLogin();
    }

    public boolean isSupportRealNameCertification() {
        // The answer comes entirely from the channel proxy's support check for the method name
        // realNameCertification.
        boolean isSupport = UserChannelProxy.getInstance().isSupportMethod("realNameCertification");
        LogUtils.d(TAG, "[isSupportRealNameCertification] " + isSupport);
        return isSupport;
    }

    public void gameRecommend(final RecommendParams params, final OnGameRecommendCallback
            callback) {
        LogUtils.d(TAG, "[gameRecommend] " + params);
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                UserChannelProxy.getInstance().gameRecommend(params, callback);
            }
        });
    }

    public void gameForum() {
        LogUtils.d(TAG, "[gameForum] ");
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                UserChannelProxy.getInstance().gameForum();
            }
        });
    }

    public void leisureGameSubject() {
        LogUtils.d(TAG, "[leisureGameSubject] ");
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                UserChannelProxy.getInstance().showLeisureGameSubject();
            }
        });
    }

    public void submitPlayerInfo(final ExtraPlayerInfo playerInfo) {
        LogUtils.d(TAG, "[submitPlayerInfo] " + playerInfo);
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                UserChannelProxy.getInstance().submitPlayerInfo(playerInfo);
            }
        });
    }

    /**
     * Forwarded as is on the main thread.
     */
    public void sendGameInfo(final int type, final String json) {
        LogUtils.d(TAG, "[sendGameInfo] type=" + type + ",value=" + json);
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                UserChannelProxy.getInstance().sendGameInfo(type, json);
            }
        });
    }

    public void giftBagSuccess(List<GiftBagInfo> giftBagList) {
        LogUtils.d(TAG, "[giftBagSuccess] giftBagInfoList=" + giftBagList);
        // Runs on the caller's thread, unlike the gift bag list request, and hands the list to
        // GiftBagManager.removeGiftBags.
        GiftBagManager.removeGiftBags(giftBagList);
    }

    public void getGiftBagList(final String roleId, final String serverId, final OnGiftBagListener giftBagListener) {
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Logged inside the runnable, so this entry appears only once the main thread runs
                // the request.
                LogUtils.d(TAG, "[getGiftBagList] roleId=" + roleId + ",serverId=" + serverId);
                GiftBagManager.requestGiftBagList(roleId, serverId, giftBagListener);
            }
        });
    }

    /**
     * Returns GoldManager's count unchanged after logging it. The gold calls below also run
     * directly on the caller's thread and report through their listeners.
     */
    public int getGiveGoldNum(String aid) {
        int num = GoldManager.getGiveGoldNum(aid);
        LogUtils.d(TAG, "[getGiveGoldNum] " + num);
        return num;
    }

    public void queryGold(String aid, String type, OnQueryGoldListener listener) {
        LogUtils.d(TAG, "[queryGold] aid=" + aid + ",type=" + type);
        GoldManager.queryGold(aid, type, listener);
    }

    public void giveGold(String aid, int num, OnGiveGoldListener giveGoldListener) {
        LogUtils.d(TAG, "[giveGold] aid=" + aid + ",num=" + num);
        GoldManager.giveGold(aid, num, giveGoldListener);
    }
}
