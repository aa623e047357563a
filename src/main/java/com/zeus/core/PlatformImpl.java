/*
 * Implements the platform API as a lazily created singleton. Most calls are forwarded to a manager
 * class, ZeusSDK or GlobalConfig. The class's own state is the current game Activity, an init
 * flag, the real-name auto-show flag and the exit dialog. init must run first: it stores the
 * Activity that the exit and app-store code use. On its first call it also starts plugins,
 * lifecycle listeners, the channel user and pay plugins, login, and the anti-addiction checks.
 */
package com.zeus.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.zeus.core.api.OnCashOutListener;
import com.zeus.core.api.OnCashOutStateListener;
import com.zeus.core.api.OnCdKeyCallback;
import com.zeus.core.api.OnIndulgenceTimeListener;
import com.zeus.core.api.OnQueryCashOutHistoryListener;
import com.zeus.core.api.OnQueryCashOutOrderListener;
import com.zeus.core.api.OnRealNameCertificationListener;
import com.zeus.core.api.OnRewardCallback;
import com.zeus.core.api.base.ZeusPlatformAdapter;
import com.zeus.core.api.entity.CashOutInfo;
import com.zeus.core.api.entity.CashOutItemInfo;
import com.zeus.core.api.entity.PrivacyPolicyInfo;
import com.zeus.core.callback.RequestCallback;
import com.zeus.core.cdkey.CdKeyRedeemer;
import com.zeus.core.config.GlobalConfig;
import com.zeus.core.config.SwitchUtils;
import com.zeus.core.d.login.LoginManager;
import com.zeus.core.dialog.exit.ExitConfirmDialog;
import com.zeus.core.indulgence.IndulgenceManager;
import com.zeus.core.internal.cashout.CashOutManager;
import com.zeus.core.permission.PermissionManager;
import com.zeus.core.plugin.PluginManager;
import com.zeus.core.portrait.UserSegment;
import com.zeus.core.privacy.PrivacyPolicyManager;
import com.zeus.core.share.ShareRewardManager;
import com.zeus.core.utils.AppUtils;
import com.zeus.core.utils.DateUtils;
import com.zeus.core.utils.LogUtils;
import com.zeus.pay.channel.PayManager;
import com.zeus.user.fallback.UserChannelProxy;

import java.util.ArrayList;

/**
 * 平台接口实现：把各接口交给相应的管理类。
 * Methods with no backing code in this build (account, phone, chat, market, sdk version code)
 * keep the adapter's no-op answers; the app store page is opened through the device's market
 * link.
 */
public class PlatformImpl extends ZeusPlatformAdapter {

    private static final String TAG = PlatformImpl.class.getName();

    private static final Object LOCK = new Object();

    private static PlatformImpl instance;

    /**
     * This is the last Activity passed to init, and it is null before then. While it is null,
     * exiting skips the dialog and the store page is not opened.
     */
    private Activity mActivity;

    /**
     * Set on the first init and never cleared in this class, so later init calls only replace
     * mActivity.
     */
    private boolean mInit = false;

    /**
     * Only stored and reported back through isCloseAutoShowRealNameCertification; nothing in this
     * class acts on it.
     */
    private boolean closeAutoShowRealNameCertification = false;

    /**
     * Kept so a second exit request while the dialog is showing does not open another one.
     */
    private ExitConfirmDialog exitDialog;

    private PlatformImpl() {
    }

    /**
     * The constructor does no work, so getting the instance starts nothing; all start-up happens
     * in init.
     */
    public static PlatformImpl getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new PlatformImpl();
                }
            }
        }
        return instance;
    }

    /**
     * The game activity is kept on every call; the start-up work runs only on the first call
     * (MainActivity calls init again after a permission grant).
     */
    @Override
    public void init(Activity activity) {
        LogUtils.d(TAG, "[zeus platform init] " + activity);
        // Assigned before the first-call check, so each later call updates the Activity used by
        // the exit dialog and store-page code.
        mActivity = activity;
        if (!mInit) {
            mInit = true;
            //游戏 Activity 的 onCreate（游戏不直接转发）
            PluginManager.getInstance().onCreate(activity);
            // Plugins receive onCreate before the registered lifecycle listeners, and both receive
            // it only on this first init.
            ActivityLifecycleManager.getInstance().onCreate(activity);
            //渠道用户与支付插件（插件构造需要 Activity）
            UserChannelProxy.getInstance().loadChannelUser();
            PayManager.getInstance().loadPayPlugin();
            //权限与自动登录
            LoginManager.initLogin(activity);
            //防沉迷
            IndulgenceManager.start();
            IndulgenceManager.startTimeCheck();
        }
    }

    @Override
    public boolean isInit() {
        // True once init has run; nothing in this class sets it back to false.
        return mInit;
    }

    @Override
    public Activity getActivity() {
        return mActivity;
    }

    @Override
    public String getZeusSdkVersionName() {
        return ZeusSDK.getInstance().getZeusSdkVersionName();
    }

    @Override
    public String getChannelName() {
        return ZeusSDK.getInstance().getChannelName();
    }

    @Override
    public boolean isTestEnv() {
        return ZeusSDK.getInstance().isTestEnv();
    }

    @Override
    public String getUserProtocolUrl() {
        return ZeusSDK.getInstance().getUserProtocolUrl();
    }

    @Override
    public String getPrivacyPolicyUrl() {
        return ZeusSDK.getInstance().getPrivacyPolicyUrl();
    }

    @Override
    public String getChildPrivacyPolicyUrl() {
        return ZeusSDK.getInstance().getChildPrivacyPolicyUrl();
    }

    @Override
    public String getChildUserProtocolUrl() {
        return ZeusSDK.getInstance().getChildUserProtocolUrl();
    }

    @Override
    public String getCustomParam() {
        return GlobalConfig.getCustomParam();
    }

    @Override
    public String getUserName() {
        return ZeusSDK.getInstance().getUserName();
    }

    @Override
    public long getUserId() {
        return ZeusSDK.getInstance().getUserId();
    }

    @Override
    public int getUserSource() {
        return UserSegment.getUserSource();
    }

    /**
     * May be called from any thread. The channel's exit when it has one, otherwise the exit
     * confirm dialog; confirming exits the app.
     */
    @Override
    public void exitGame() {
        // The work is posted to the main thread, so exitGame returns before the channel exit or
        // the dialog happens.
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The channel is asked by the method name "exit". The SDK's own dialog appears
                // only when that method is not supported.
                if (UserChannelProxy.getInstance().isSupportMethod("exit")) {
                    UserChannelProxy.getInstance().exit();
                } else {
                    showExitDialog();
                }
            }
        });
    }

    private void showExitDialog() {
        // With no Activity, or one that is finishing, there is nothing to host a dialog, so the
        // app exits without asking.
        if (mActivity == null || mActivity.isFinishing()) {
            AppUtils.exitApp();
            return;
        }
        // Repeated exit requests while the dialog is up are ignored instead of stacking dialogs.
        if (exitDialog != null && exitDialog.isShowing()) {
            return;
        }
        // A new dialog is built on each show and bound to the current mActivity; only the confirm
        // callback is set here.
        exitDialog = new ExitConfirmDialog(mActivity);
        exitDialog.setOnExitConfirmListener(new ExitConfirmDialog.OnExitConfirmListener() {
            @Override
            public void onConfirm() {
                AppUtils.exitApp();
            }
        });
        exitDialog.show();
    }

    @Override
    public boolean isRealNameCertification() {
        return ZeusSDK.getInstance().isRealNameCertification();
    }

    /**
     * Through the channel: its own certification when it supports one, the SDK's one for the
     * fallback channel, otherwise a failure.
     */
    @Override
    public void realNameCertification(OnRealNameCertificationListener listener) {
        UserChannelProxy.getInstance().realNameCertification(listener);
    }

    @Override
    public void updateRealNameCertification(OnRealNameCertificationListener listener) {
        ZeusSDK.getInstance().updateRealNameCertification(listener);
    }

    @Override
    public boolean isAdult() {
        // An age of 18 or more counts as adult: 18 gives true and 17 gives false.
        return getAge() >= 18;
    }

    @Override
    public int getAge() {
        return ZeusSDK.getInstance().getPlayerAge();
    }

    @Override
    public void closeAutoShowRealNameCertification(boolean isClose) {
        closeAutoShowRealNameCertification = isClose;
    }

    @Override
    public boolean isCloseAutoShowRealNameCertification() {
        return closeAutoShowRealNameCertification;
    }

    @Override
    public void setPlayingGame(boolean playing) {
        IndulgenceManager.setPlaying(playing);
    }

    @Override
    public void setOnIndulgenceTimeListener(final OnIndulgenceTimeListener listener) {
        // A null listener clears the manager's rest-time listener instead of being wrapped.
        if (listener == null) {
            IndulgenceManager.setRestTimeListener(null);
            return;
        }
        // Adapts the manager's callback to the public listener: each rest-time change is passed to
        // onTick unchanged.
        IndulgenceManager.setRestTimeListener(new IndulgenceManager.RestTimeListener() {
            @Override
            public void onRestTimeChanged(long restTime) {
                listener.onTick(restTime);
            }
        });
    }

    @Override
    public float getPayBalanceOfMonth() {
        // This and the other monthly pay and time-limit getters below return the IndulgenceManager
        // value with no conversion.
        return IndulgenceManager.getRemainingMonthlyPay();
    }

    @Override
    public float getPayAmountOfMonth() {
        return IndulgenceManager.getMonthlyPayAmount();
    }

    @Override
    public float getMaxPayEveryTime() {
        return IndulgenceManager.getSinglePayLimit();
    }

    @Override
    public float getMaxPayAmountOfMonth() {
        return IndulgenceManager.getMonthlyPayLimit();
    }

    @Override
    public long getMaxPlayTime() {
        return IndulgenceManager.getDailyLimitMillis();
    }

    /**
     * @param content the text to share
     */
    @Override
    public void share(String content, OnRewardCallback callback) {
        ShareRewardManager.getInstance().share(content, callback);
    }

    @Override
    public void gotoAppStoreDetailPage() {
        // Without an Activity nothing is opened and no error is reported.
        if (mActivity == null) {
            return;
        }
        // When no app can handle the market link, startActivity throws ActivityNotFoundException,
        // which is caught and only logged.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mActivity.getPackageName()));
            // NEW_TASK lets the store page open in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(intent);
        } catch (Exception e) {
            LogUtils.e(TAG, "[goto app store detail page failed] ", e);
        }
    }

    @Override
    public void addPermission(String permission) {
        PermissionManager.addPermission(permission);
    }

    @Override
    public long getStandardTime() {
        return DateUtils.getStandardTime();
    }

    @Override
    public void showPrivacyPolicy(Activity activity) {
        // Forwards false and null as fixed arguments. The detail methods below instead open one
        // page each.
        PrivacyPolicyManager.showPolicy(activity, false, null);
    }

    @Override
    public void showPrivacyPolicyDetail(Activity act) {
        PrivacyPolicyManager.showPrivacyPolicyPage(act);
    }

    @Override
    public void showUserProtocolDetail(Activity act) {
        PrivacyPolicyManager.showUserProtocol(act);
    }

    @Override
    public void showChildPrivacyPolicyDetail(Activity act) {
        PrivacyPolicyManager.showChildPrivacyPolicy(act);
    }

    @Override
    public void showChildUserProtocolDetail(Activity act) {
        PrivacyPolicyManager.showChildUserProtocol(act);
    }

    @Override
    public void setAgreePrivacyPolicy(boolean privacyOrUserProtocol) {
        PrivacyPolicyManager.saveAgreement(privacyOrUserProtocol);
    }

    @Override
    public boolean isAgreePrivacyPolicy() {
        return PrivacyPolicyManager.isAgreed();
    }

    @Override
    public void setPrivacyPolicyInfo(PrivacyPolicyInfo privacyPolicyInfo) {
        PrivacyPolicyManager.setPolicyInfo(privacyPolicyInfo);
    }

    @Override
    public void showCashOutUI(int state, ArrayList<CashOutItemInfo> itemsList) {
        CashOutManager.startCashOutActivity(state, itemsList);
    }

    /**
     * The cash-out state receiver is registered in ZeusSDK.init.
     */
    @Override
    public void addOnCashOutStateListener(OnCashOutStateListener listener) {
        CashOutManager.setCashOutStateListener(listener);
    }

    @Override
    public void cashOut(CashOutInfo orderInfo, OnCashOutListener listener) {
        // Written fully qualified because the imported CashOutManager is the internal.cashout one,
        // used for the UI and state listener. Submitting, order queries and history go to the
        // class in the request package.
        com.zeus.core.cashout.request.CashOutManager.submitCashOut(orderInfo, listener);
    }

    @Override
    public void queryCashOutOrderResult(String orderId, OnQueryCashOutOrderListener listener) {
        com.zeus.core.cashout.request.CashOutManager.queryCashOutOrder(orderId, listener);
    }

    @Override
    public void queryCashOutHistoryList(OnQueryCashOutHistoryListener listener) {
        com.zeus.core.cashout.request.CashOutManager.queryCashOutHistory(listener);
    }

    @Override
    public void useCdKey(String key, OnCdKeyCallback callback) {
        // The one-argument form redeems with a null area code.
        useCdKey(key, null, callback);
    }

    @Override
    public void useCdKey(String key, String areaCode, final OnCdKeyCallback callback) {
        // With no callback, the redeemer gets a null RequestCallback. Otherwise success data, and
        // the failure code and message, are passed through unchanged.
        RequestCallback requestCallback = null;
        if (callback != null) {
            requestCallback = new RequestCallback() {
                @Override
                public void onSuccess(String data) {
                    callback.onSuccess(data);
                }

                @Override
                public void onFailed(int code, String msg) {
                    callback.onFailed(code, msg);
                }
            };
        }
        CdKeyRedeemer.useCdKey(key, areaCode, requestCallback);
    }

    @Override
    public boolean getSwitchState(String switchName) {
        return SwitchUtils.isSwitchOn(switchName);
    }
}
