/*
 * Stands in as an IUser when no channel plugin is loaded and answers calls locally so the rest of
 * the SDK keeps working. Login succeeds at once with an identity derived from the app's package
 * name. submitPlayerInfo validates its argument and reports the first problem in a toast. Giving
 * gold always succeeds and querying gold always fails. Real-name certification is forwarded to the
 * core SDK, while exit and the recommendation, forum, subject and game-info calls do nothing.
 */
package com.zeus.user.fallback;

import android.text.TextUtils;

import com.zeus.core.ZeusSDK;
import com.zeus.core.api.OnRealNameCertificationListener;
import com.zeus.core.utils.ToastUtils;
import com.zeus.user.api.IUser;
import com.zeus.user.api.OnChannelLoginListener;
import com.zeus.user.api.OnGameRecommendCallback;
import com.zeus.user.api.activities.OnGiveGoldListener;
import com.zeus.user.api.activities.OnQueryGoldListener;
import com.zeus.user.api.entity.ChannelUserInfo;
import com.zeus.user.api.entity.ExtraPlayerInfo;
import com.zeus.user.api.entity.RecommendParams;

public class FallbackChannelUser implements IUser {

    /**
     * The body is empty, and isSupportMethod reports exit as unsupported to match.
     */
    @Override
    public void exit() {

    }

    @Override
    public void realNameCertification(OnRealNameCertificationListener listener) {
        ZeusSDK.getInstance().realNameCertification(listener);
    }

    @Override
    public void login(OnChannelLoginListener listener) {
        // Without a listener nothing is built; with one, onLoginSuccess runs synchronously before
        // login returns.
        if (listener != null) {
            ChannelUserInfo userInfo = new ChannelUserInfo();
            userInfo.setChannelName(ZeusSDK.getInstance().getChannelName());
            // The user id is the decimal text of the package name's String.hashCode, so it stays
            // stable for a given package and may be negative; a hash of -123 gives "-123".
            userInfo.setChannelUserId(String.valueOf(ZeusSDK.getInstance().getContext().getPackageName().hashCode()));
            userInfo.setChannelUserName(ZeusSDK.getInstance().getContext().getPackageName());
            listener.onLoginSuccess(userInfo);
        }
    }

    @Override
    public void submitPlayerInfo(ExtraPlayerInfo playerInfo) {
        // Checks run in order and stop at the first failure, so each call shows at most one
        // problem; every toast, failures included, starts with the same success-labelled prefix.
        if (playerInfo == null) {
            ToastUtils.showToast("[submitPlayerInfo 接口调用成功] 参数错误，ExtraPlayerInfo不可以为空，请修改！！！");
            return;
        }
        // Type must be 1 through 5; for example, 0 or 6 stops here.
        if (playerInfo.getType() != 1 && playerInfo.getType() != 2 && playerInfo.getType() != 3
                && playerInfo.getType() != 4 && playerInfo.getType() != 5) {
            ToastUtils.showToast("[submitPlayerInfo 接口调用成功] type参数错误，请修改！！！");
            return;
        }
        if (TextUtils.isEmpty(playerInfo.getServerId())) {
            ToastUtils.showToast("[submitPlayerInfo 接口调用成功] serverId参数不能为空，请修改！！！");
            return;
        }
        if (TextUtils.isEmpty(playerInfo.getServerName())) {
            ToastUtils.showToast("[submitPlayerInfo 接口调用成功] serverName参数不能为空，请修改！！！");
            return;
        }
        if (TextUtils.isEmpty(playerInfo.getRoleId())) {
            ToastUtils.showToast("[submitPlayerInfo 接口调用成功] roleId参数不能为空，请修改！！！");
            return;
        }
        if (TextUtils.isEmpty(playerInfo.getRoleName())) {
            ToastUtils.showToast("[submitPlayerInfo 接口调用成功] roleName参数不能为空，请修改！！！");
            return;
        }
        if (TextUtils.isEmpty(playerInfo.getRoleLevel())) {
            ToastUtils.showToast("[submitPlayerInfo 接口调用成功] roleLevel参数不能为空，请修改！！！");
            return;
        }
        // coinNum and roleCreateTime must be strictly positive, so 0 is rejected just like a
        // negative value.
        if (playerInfo.getCoinNum() <= 0) {
            ToastUtils.showToast("[submitPlayerInfo 接口调用成功] coinNum必须大于0，请修改！！！");
            return;
        }
        if (playerInfo.getRoleCreateTime() <= 0) {
            ToastUtils.showToast("[submitPlayerInfo 接口调用成功] roleCreateTime必须大于0，请修改！！！");
            return;
        }
        // This is reached only when every check passes, and the player info is not sent anywhere;
        // the toast is the only effect.
        ToastUtils.showToast("[submitPlayerInfo 接口调用成功] ");
    }

    @Override
    public boolean isSupportMethod(String method) {
        // Every other name, including null and unknown names, is reported as supported.
        if ("exit".equals(method)) {
            return false;
        }
        return true;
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

    @Override
    public void giveGold(String orderNo, int gold, OnGiveGoldListener giveGoldListener) {
        // Reports success without granting anything, and orderNo and gold are ignored.
        if (giveGoldListener != null) {
            giveGoldListener.onSuccess();
        }
    }

    @Override
    public void queryGold(String channelOrderNo, String roleId, OnQueryGoldListener queryGoldListener) {
        if (queryGoldListener != null) {
            // Uses code -2 with the same message the proxy gives when it has no channel user, so a
            // caller cannot tell the two cases apart.
            queryGoldListener.onFailed(-2, "[query gold failed] channel plugin is null");
        }
    }
}
