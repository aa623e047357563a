/*
 * Holds one IUser for the process and routes the SDK's user calls to it. loadChannelUser must run
 * first: it asks the plugin registry for the channel plugin and falls back to FallbackChannelUser.
 * Until then every call finds no channel user and either does nothing or reports failure to its
 * listener. Login first checks for network access and then runs on the main thread. Real-name
 * results are wrapped so that the caller's listener and a toast run on the main thread.
 */
package com.zeus.user.fallback;

import android.widget.Toast;

import com.zeus.core.ZeusSDK;
import com.zeus.core.api.OnRealNameCertificationListener;
import com.zeus.core.plugin.PluginRegistry;
import com.zeus.core.utils.NetworkUtils;
import com.zeus.user.api.IUser;
import com.zeus.user.api.OnChannelLoginListener;
import com.zeus.user.api.OnGameRecommendCallback;
import com.zeus.user.api.activities.OnGiveGoldListener;
import com.zeus.user.api.activities.OnQueryGoldListener;
import com.zeus.user.api.entity.ExtraPlayerInfo;
import com.zeus.user.api.entity.RecommendParams;

public class UserChannelProxy {

    private static UserChannelProxy instance = null;

    private static final Object LOCK = new Object();

    /**
     * Null until loadChannelUser runs, and non-null afterwards because the fallback replaces a
     * missing plugin.
     */
    private IUser channelUser;

    private UserChannelProxy() {
    }

    public static UserChannelProxy getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                // This second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (instance == null) {
                    instance = new UserChannelProxy();
                }
            }
        }
        return instance;
    }

    public void exit() {
        if (channelUser != null) {
            channelUser.exit();
        }
    }

    public void sendGameInfo(final int type, final String json) {
        if (channelUser != null) {
            channelUser.sendGameInfo(type, json);
        }
    }

    public void realNameCertification(final OnRealNameCertificationListener listener) {
        if (channelUser == null) {
            if (listener != null) {
                listener.onCertificationFailed();
            }
            return;
        }
        // Even with a channel user present, an unsupported method fails through the listener
        // instead of being called.
        if (!isSupportMethod("realNameCertification")) {
            if (listener != null) {
                listener.onCertificationFailed();
            }
            return;
        }
        // The listener is wrapped so that its result and a toast are handed to runOnMainThread,
        // whichever thread the channel user reports from.
        channelUser.realNameCertification(new RealNameCallback(listener));
    }

    public void login(final OnChannelLoginListener listener) {
        if (channelUser != null) {
            // A missing network and a missing plugin both use code 302 and differ only in the
            // message.
            if (!NetworkUtils.isNetworkAvailable(ZeusSDK.getInstance().getContext())) {
                if (listener != null) {
                    listener.onLoginFailed(302, "the network is unavailable.");
                }
            } else {
                ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The field is checked again because the runnable runs later on the main
                        // thread and reads it afresh.
                        if (channelUser != null) {
                            channelUser.login(listener);
                        }
                    }
                });
            }
        } else {
            if (listener != null) {
                listener.onLoginFailed(302, "channel plugin is null..");
            }
        }
    }

    public void submitPlayerInfo(ExtraPlayerInfo playerInfo) {
        if (channelUser != null) {
            channelUser.submitPlayerInfo(playerInfo);
        }
    }

    public void gameRecommend(RecommendParams recommendParams, OnGameRecommendCallback gameRecommendCallback) {
        if (channelUser != null) {
            channelUser.gameRecommend(recommendParams, gameRecommendCallback);
        }
    }

    public void giveGold(String orderNo, int gold, OnGiveGoldListener giveGoldListener) {
        if (channelUser != null) {
            channelUser.giveGold(orderNo, gold, giveGoldListener);
        } else {
            if (giveGoldListener != null) {
                giveGoldListener.onFailed(-2, "[give gold failed] channel plugin is null");
            }
        }
    }

    public void queryGold(String channelOrderNo, String roleId, OnQueryGoldListener queryGoldListener) {
        if (channelUser != null) {
            channelUser.queryGold(channelOrderNo, roleId, queryGoldListener);
        } else {
            if (queryGoldListener != null) {
                queryGoldListener.onFailed(-2, "[query gold failed] channel plugin is null");
            }
        }
    }

    public boolean isSupportMethod(String methodName) {
        // Returns false before loadChannelUser runs, which makes realNameCertification fail.
        if (channelUser == null) {
            return false;
        }
        return channelUser.isSupportMethod(methodName);
    }

    public void gameForum() {
        if (channelUser != null) {
            channelUser.gameForum();
        }
    }

    public void loadChannelUser() {
        // plugin type 1 is the channel user plugin
        channelUser = (IUser) PluginRegistry.getInstance().createPlugin(1);

        // A null from the registry yields the fallback, so channelUser is non-null once this call
        // returns.
        if (channelUser == null) {
            channelUser = new FallbackChannelUser();
        }
    }

    public void showLeisureGameSubject() {
        if (channelUser != null) {
            channelUser.leisureGameSubject();
        }
    }

    /**
     * Runs on the main thread, and the success toast appears even when the caller passed no
     * listener.
     */
    class RealNameSuccessRunnable implements Runnable {
        final RealNameCallback callback;
        final int certificationId;

        RealNameSuccessRunnable(RealNameCallback callback, int certificationId) {
            this.callback = callback;
            this.certificationId = certificationId;
        }

        @Override
        public void run() {
            if (callback.listener != null) {
                callback.listener.onCertificationSuccess(certificationId);
            }
            Toast.makeText(ZeusSDK.getInstance().getContext(), "实名认证成功", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs on the main thread, and the failure toast appears even when the caller passed no
     * listener.
     */
    class RealNameFailureRunnable implements Runnable {
        final RealNameCallback callback;

        RealNameFailureRunnable(RealNameCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            if (callback.listener != null) {
                callback.listener.onCertificationFailed();
            }
            Toast.makeText(ZeusSDK.getInstance().getContext(), "实名认证失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Keeps the caller's listener, which may be null, and moves each result onto the main thread
     * through the runnables above.
     */
    class RealNameCallback implements OnRealNameCertificationListener {

        final OnRealNameCertificationListener listener;

        RealNameCallback(OnRealNameCertificationListener listener) {
            this.listener = listener;
        }

        @Override
        public void onCertificationSuccess(int reason) {
            // The int is passed unchanged to the caller's onCertificationSuccess.
            ZeusSDK.getInstance().runOnMainThread(new RealNameSuccessRunnable(this, reason));
        }

        @Override
        public void onCertificationFailed() {
            ZeusSDK.getInstance().runOnMainThread(new RealNameFailureRunnable(this));
        }
    }
}
