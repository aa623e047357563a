package com.zeus.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.zeus.analytics.tracker.AnalyticsManager;
import com.zeus.core.account.AccountManager;
import com.zeus.core.api.OnRealNameCertificationListener;
import com.zeus.core.api2.NetworkStateListener;
import com.zeus.core.api2.RequestHelper;
import com.zeus.core.certification.RealNameCertification;
import com.zeus.core.config.GlobalConfig;
import com.zeus.core.d.login.LoginManager;
import com.zeus.core.download.ApkDownloadManager;
import com.zeus.core.indulgence.IndulgenceManager;
import com.zeus.core.internal.cashout.CashOutManager;
import com.zeus.core.permission.PermissionManager;
import com.zeus.core.portrait.UserSegment;
import com.zeus.core.thread.WorkThreadManager;
import com.zeus.core.utils.AppUtils;
import com.zeus.core.utils.LogUtils;

/**
 * 核心SDK。
 * Usable before init: the config getters read GlobalConfig (filled in attachBaseContext), the
 * version name is a constant, and getContext is null until init.
 */
public final class ZeusSDK {

    private static final String TAG = ZeusSDK.class.getName();

    /**
     * Returned by getZeusSdkVersionName, so it can be read before init.
     */
    private static final String ZEUS_SDK_VERSION_NAME = "v4.0.0";

    private static final Object LOCK = new Object();

    private static ZeusSDK sInstance;

    /**
     * The application context, so this singleton keeps no activity alive. Null before init, and
     * kept after destroy.
     */
    private Context mContext;

    private boolean mInit = false;

    /**
     * Bound to the main looper when the singleton is created, so runOnMainThread works from any
     * thread, even before init.
     */
    private final Handler mMainThreadHandler = new Handler(Looper.getMainLooper());

    private ZeusSDK() {
    }

    public static ZeusSDK getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new ZeusSDK();
                }
            }
        }
        return sInstance;
    }

    /**
     * Called from Application.onCreate (main process). The context is replaced on every call; the
     * start-up work below runs only on the first call until destroy.
     */
    public void init(Context context) {
        LogUtils.d(TAG, "[zeus sdk init] " + ZEUS_SDK_VERSION_NAME);
        // Replaced on every call. A null context throws here, before mInit is touched.
        this.mContext = context.getApplicationContext();
        if (!mInit) {
            // Set before the start-up steps, so a nested or repeated call does not start them
            // twice.
            mInit = true;
            //后台任务线程（post）
            WorkThreadManager.getInstance().start();
            //网络请求
            RequestHelper.init(mContext);
            //网络恢复后重新登录
            NetworkStateListener.register();
            AccountManager.init();
            //默认权限，先于游戏添加的权限，使其不重复
            PermissionManager.addDefaultPermissions();
            //提现状态广播
            CashOutManager.registerCashOutReceiver(mContext);
            //下载
            ApkDownloadManager.init(mContext, GlobalConfig.isDebugMode());
            //数据统计（含友盟）
            AnalyticsManager.getInstance().init(mContext);
        }
    }

    /**
     * Called from AppProxyManager.destroy, which has already unregistered the network listener
     * and cancelled pending requests.
     */
    public void destroy() {
        // Only undoes a completed init, so a second destroy does nothing. A later init runs the
        // start-up work again.
        if (mInit) {
            mInit = false;
            IndulgenceManager.stopMonitor();
            AnalyticsManager.getInstance().release();
            ApkDownloadManager.release();
            CashOutManager.unregisterCashOutReceiver();
            // The work thread is released last; after this, post drops tasks.
            WorkThreadManager.getInstance().release();
        }
    }

    public Context getContext() {
        // Null until init.
        return mContext;
    }

    /**
     * Always posts, so r runs after the current main-thread message, even when called on the main
     * thread.
     */
    public void runOnMainThread(Runnable r) {
        //在主线程执行操作
        mMainThreadHandler.post(r);
    }

    /**
     * delayMillis counts from now; r runs on the main thread.
     */
    public void runOnMainThread(Runnable r, long delayMillis) {
        //在主线程执行操作
        mMainThreadHandler.postDelayed(r, delayMillis);
    }

    /**
     * Runs on the one work thread, in the order posted; dropped before init and after destroy.
     */
    public void post(Runnable runnable) {
        WorkThreadManager.getInstance().postTask(runnable);
    }

    public String getZeusSdkVersionName() {
        return ZEUS_SDK_VERSION_NAME;
    }

    /**
     * Nothing is decrypted in this build: the text is handed back unchanged.
     */
    public String decryption(String text, KeyType type) {
        // type is ignored; null in gives null out.
        return text;
    }

    public String getChannelName() {
        return GlobalConfig.getPublishChannel();
    }

    public String getChannelNameTag() {
        return GlobalConfig.getPublishChannelTag();
    }

    public String getPayPlatform() {
        return GlobalConfig.getPayPlatform();
    }

    public String getAppKey() {
        return GlobalConfig.getAppKey();
    }

    public int getAppId() {
        return GlobalConfig.getAppId();
    }

    public int getChannelId() {
        return GlobalConfig.getChannel();
    }

    public boolean isNeedPackage() {
        return GlobalConfig.isNeedPackage();
    }

    public boolean isOfflineGame() {
        // Unlike the other config getters, this one passes mContext, so it depends on init.
        return GlobalConfig.isOfflineGame(mContext);
    }

    public boolean isTestEnv() {
        return GlobalConfig.isTestEnv();
    }

    public boolean isDebugMode() {
        return GlobalConfig.isDebugMode();
    }

    public boolean isNeedOrderToServer() {
        return GlobalConfig.isServerOrder();
    }

    public boolean accountLogin() {
        return GlobalConfig.isAccountLogin();
    }

    public String getNotifyUrl() {
        return GlobalConfig.getPayCallbackUrl();
    }

    public String getGamePublisher() {
        return GlobalConfig.getPublisher();
    }

    public String getCompanyName() {
        return GlobalConfig.getPublisherName();
    }

    public String getPrivacyPolicyUrl() {
        return GlobalConfig.getPrivacyPolicy();
    }

    public String getUserProtocolUrl() {
        return GlobalConfig.getTermsOfService();
    }

    /**
     * No config holds a child privacy policy url in this build.
     */
    public String getChildPrivacyPolicyUrl() {
        // An empty string, never null.
        return "";
    }

    /**
     * No config holds a child user protocol url in this build.
     */
    public String getChildUserProtocolUrl() {
        return "";
    }

    /**
     * 支付总额（分）
     */
    public int getPayAmount() {
        // In fen; for example 12 yuan of payments gives 1200.
        return UserSegment.getPayAmount();
    }

    public long getUserId() {
        return LoginManager.getUserId(mContext);
    }

    /**
     * The logged-in user's nickname, or name.
     */
    public String getUserName() {
        return LoginManager.getUserName(mContext);
    }

    public int getAppVersionCode() {
        try {
            // Needs init: mContext is dereferenced here.
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(TAG, "NameNotFoundException:", e);
        }
        // 0 when the package manager does not know this package.
        return 0;
    }

    public String getAppVersionName() {
        return AppUtils.getAppVersionName(mContext);
    }

    public void setPlayerAge(int age) {
        RealNameCertification.savePlayerAge(age);
    }

    public int getPlayerAge() {
        return RealNameCertification.getPlayerAge();
    }

    public void setRealNameCertification(boolean certified) {
        RealNameCertification.saveCertificationFlag(certified);
    }

    public boolean isRealNameCertification() {
        return RealNameCertification.isRealNameCertification();
    }

    /**
     * The SDK's own certification (dialog), used when the channel has none; answers at once when
     * already certified.
     */
    public void realNameCertification(OnRealNameCertificationListener listener) {
        // false: an already certified player is answered without the dialog.
        RealNameCertification.requestCertification(listener, false);
    }

    /**
     * Always shows the SDK's certification, even when already certified.
     */
    public void updateRealNameCertification(OnRealNameCertificationListener listener) {
        // true: the dialog is shown even when already certified.
        RealNameCertification.requestCertification(listener, true);
    }

    public void requestPermission(Activity activity) {
        PermissionManager.requestMissingPermissions(activity);
    }
}
