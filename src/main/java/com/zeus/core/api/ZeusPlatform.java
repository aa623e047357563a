/*
 * Gives the game one entry object for the platform API. Every IZeusPlatform method here fetches
 * the PlatformImpl singleton at call time, passes its arguments through unchanged and returns
 * whatever that call returns. The facade keeps no fields besides its own singleton, so all
 * account, privacy, anti-addiction and cash-out state lives behind PlatformImpl. The nested
 * Lifecycle class carries activity events: each of its static methods sends one event first to
 * PluginManager and then to ActivityLifecycleManager, so plugins see every event before the
 * registered lifecycle listeners.
 */
package com.zeus.core.api;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.zeus.core.ActivityLifecycleManager;
import com.zeus.core.PlatformImpl;
import com.zeus.core.api.base.IZeusPlatform;
import com.zeus.core.api.entity.AccountInfo;
import com.zeus.core.api.entity.CashOutInfo;
import com.zeus.core.api.entity.CashOutItemInfo;
import com.zeus.core.api.entity.PrivacyPolicyInfo;
import com.zeus.core.plugin.PluginManager;

import java.util.ArrayList;

/**
 * 游戏调用的平台接口，交给 {@link PlatformImpl}。
 */
public class ZeusPlatform implements IZeusPlatform {

    /**
     * Guards the first creation of instance; a private object is used so that code outside this
     * class cannot take this monitor and stall getInstance.
     */
    private static final Object LOCK = new Object();

    /**
     * Set once by getInstance and never replaced or cleared afterwards.
     */
    private static ZeusPlatform instance;

    /**
     * Private so that getInstance is the only way to obtain an object.
     */
    private ZeusPlatform() {
    }

    /**
     * Double-checked creation: the outer null test skips the lock once the object exists, and the
     * inner test under LOCK stops two threads that both saw null from each building their own
     * object.
     */
    public static ZeusPlatform getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new ZeusPlatform();
                }
            }
        }
        return instance;
    }

    /**
     * Lifecycle has no onCreate method, so the create event reaches plugins and listeners only
     * through this call.
     */
    @Override
    public void init(Activity activity) {
        PlatformImpl.getInstance().init(activity);
    }

    /**
     * Nothing in this facade checks this flag before forwarding other calls, so a caller that
     * needs init to have run must check it here.
     */
    @Override
    public boolean isInit() {
        return PlatformImpl.getInstance().isInit();
    }

    /**
     * The getters below read from PlatformImpl on each call and cache nothing here, so a value
     * that changes there is seen on the next call.
     */
    @Override
    public int getZeusSdkVersion() {
        return PlatformImpl.getInstance().getZeusSdkVersion();
    }

    @Override
    public String getZeusSdkVersionName() {
        return PlatformImpl.getInstance().getZeusSdkVersionName();
    }

    @Override
    public String getChannelName() {
        return PlatformImpl.getInstance().getChannelName();
    }

    @Override
    public boolean isTestEnv() {
        return PlatformImpl.getInstance().isTestEnv();
    }

    @Override
    public Activity getActivity() {
        return PlatformImpl.getInstance().getActivity();
    }

    @Override
    public String getUserProtocolUrl() {
        return PlatformImpl.getInstance().getUserProtocolUrl();
    }

    @Override
    public String getPrivacyPolicyUrl() {
        return PlatformImpl.getInstance().getPrivacyPolicyUrl();
    }

    @Override
    public String getCustomParam() {
        return PlatformImpl.getInstance().getCustomParam();
    }

    @Override
    public String getUserName() {
        return PlatformImpl.getInstance().getUserName();
    }

    /**
     * Returned as a long, so a caller storing it in an int could lose the high bits.
     */
    @Override
    public long getUserId() {
        return PlatformImpl.getInstance().getUserId();
    }

    @Override
    public int getUserSource() {
        return PlatformImpl.getInstance().getUserSource();
    }

    /**
     * Forwarded with no cleanup of its own; this facade keeps nothing that would need releasing.
     */
    @Override
    public void exitGame() {
        PlatformImpl.getInstance().exitGame();
    }

    @Override
    public boolean isRealNameCertification() {
        return PlatformImpl.getInstance().isRealNameCertification();
    }

    /**
     * The listener is handed on as given, null included; this class does not check it.
     */
    @Override
    public void realNameCertification(OnRealNameCertificationListener listener) {
        PlatformImpl.getInstance().realNameCertification(listener);
    }

    @Override
    public void setPlayingGame(boolean playing) {
        PlatformImpl.getInstance().setPlayingGame(playing);
    }

    /**
     * The callback goes to PlatformImpl as is; when and whether it fires is decided there.
     */
    @Override
    public void share(String content, OnRewardCallback callback) {
        PlatformImpl.getInstance().share(content, callback);
    }

    @Override
    public void gotoMarket(OnRewardCallback callback) {
        PlatformImpl.getInstance().gotoMarket(callback);
    }

    @Override
    public void gotoAppStoreDetailPage() {
        PlatformImpl.getInstance().gotoAppStoreDetailPage();
    }

    /**
     * The permission string is passed through without validation here.
     */
    @Override
    public void addPermission(String permission) {
        PlatformImpl.getInstance().addPermission(permission);
    }

    @Override
    public void updateRealNameCertification(OnRealNameCertificationListener listener) {
        PlatformImpl.getInstance().updateRealNameCertification(listener);
    }

    @Override
    public long getStandardTime() {
        return PlatformImpl.getInstance().getStandardTime();
    }

    /**
     * This layer returns PlatformImpl's object without copying it.
     */
    @Override
    public AccountInfo getAccountInfo() {
        return PlatformImpl.getInstance().getAccountInfo();
    }

    /**
     * The activity passed here is separate from the one given to init, so login can run on a
     * different screen from the one the SDK was started with.
     */
    @Override
    public void accountLogin(Activity activity, OnAccountLoginListener listener) {
        PlatformImpl.getInstance().accountLogin(activity, listener);
    }

    @Override
    public void accountRegister(Activity activity, OnAccountRegisterListener listener) {
        PlatformImpl.getInstance().accountRegister(activity, listener);
    }

    @Override
    public void accountLogout() {
        PlatformImpl.getInstance().accountLogout();
    }

    @Override
    public void showPrivacyPolicy(Activity activity) {
        PlatformImpl.getInstance().showPrivacyPolicy(activity);
    }

    @Override
    public void showPrivacyPolicyDetail(Activity act) {
        PlatformImpl.getInstance().showPrivacyPolicyDetail(act);
    }

    @Override
    public void showUserProtocolDetail(Activity act) {
        PlatformImpl.getInstance().showUserProtocolDetail(act);
    }

    @Override
    public void showChildPrivacyPolicyDetail(Activity act) {
        PlatformImpl.getInstance().showChildPrivacyPolicyDetail(act);
    }

    @Override
    public void showChildUserProtocolDetail(Activity act) {
        PlatformImpl.getInstance().showChildUserProtocolDetail(act);
    }

    @Override
    public void callPhone(String serviceCall) {
        PlatformImpl.getInstance().callPhone(serviceCall);
    }

    /**
     * The flag is forwarded unchanged; isAgreePrivacyPolicy below reads its counterpart from the
     * same PlatformImpl object.
     */
    @Override
    public void setAgreePrivacyPolicy(boolean privacyOrUserProtocol) {
        PlatformImpl.getInstance().setAgreePrivacyPolicy(privacyOrUserProtocol);
    }

    @Override
    public boolean isAgreePrivacyPolicy() {
        return PlatformImpl.getInstance().isAgreePrivacyPolicy();
    }

    @Override
    public void setPrivacyPolicyInfo(PrivacyPolicyInfo privacyPolicyInfo) {
        PlatformImpl.getInstance().setPrivacyPolicyInfo(privacyPolicyInfo);
    }

    @Override
    public String getChildPrivacyPolicyUrl() {
        return PlatformImpl.getInstance().getChildPrivacyPolicyUrl();
    }

    @Override
    public String getChildUserProtocolUrl() {
        return PlatformImpl.getInstance().getChildUserProtocolUrl();
    }

    /**
     * Unlike the two QQ calls below, this one gives the caller no result to check.
     */
    @Override
    public void skipWeiChat(String weChatId) {
        PlatformImpl.getInstance().skipWeiChat(weChatId);
    }

    /**
     * The boolean from PlatformImpl reaches the caller unchanged, so its meaning is set there.
     */
    @Override
    public boolean skipQQChat(String qq) {
        return PlatformImpl.getInstance().skipQQChat(qq);
    }

    @Override
    public boolean joinQQGroup(String key) {
        return PlatformImpl.getInstance().joinQQGroup(key);
    }

    @Override
    public boolean isAdult() {
        return PlatformImpl.getInstance().isAdult();
    }

    @Override
    public int getAge() {
        return PlatformImpl.getInstance().getAge();
    }

    @Override
    public void setOnIndulgenceTimeListener(OnIndulgenceTimeListener listener) {
        PlatformImpl.getInstance().setOnIndulgenceTimeListener(listener);
    }

    /**
     * The four payment limits are floats, so sums of amounts can pick up rounding error in the
     * caller.
     */
    @Override
    public float getPayBalanceOfMonth() {
        return PlatformImpl.getInstance().getPayBalanceOfMonth();
    }

    @Override
    public float getPayAmountOfMonth() {
        return PlatformImpl.getInstance().getPayAmountOfMonth();
    }

    @Override
    public float getMaxPayEveryTime() {
        return PlatformImpl.getInstance().getMaxPayEveryTime();
    }

    @Override
    public float getMaxPayAmountOfMonth() {
        return PlatformImpl.getInstance().getMaxPayAmountOfMonth();
    }

    /**
     * A long, unlike the int age and the float payment limits.
     */
    @Override
    public long getMaxPlayTime() {
        return PlatformImpl.getInstance().getMaxPlayTime();
    }

    @Override
    public void closeAutoShowRealNameCertification(boolean isClose) {
        PlatformImpl.getInstance().closeAutoShowRealNameCertification(isClose);
    }

    @Override
    public boolean isCloseAutoShowRealNameCertification() {
        return PlatformImpl.getInstance().isCloseAutoShowRealNameCertification();
    }

    /**
     * The list is passed by reference, so PlatformImpl receives the very list the caller holds.
     */
    @Override
    public void showCashOutUI(int state, ArrayList<CashOutItemInfo> itemsList) {
        PlatformImpl.getInstance().showCashOutUI(state, itemsList);
    }

    /**
     * Named add rather than set, so the listener is handed on for PlatformImpl to keep alongside
     * others rather than in place of them.
     */
    @Override
    public void addOnCashOutStateListener(OnCashOutStateListener listener) {
        PlatformImpl.getInstance().addOnCashOutStateListener(listener);
    }

    @Override
    public void cashOut(CashOutInfo orderInfo, OnCashOutListener listener) {
        PlatformImpl.getInstance().cashOut(orderInfo, listener);
    }

    @Override
    public void queryCashOutOrderResult(String orderId, OnQueryCashOutOrderListener listener) {
        PlatformImpl.getInstance().queryCashOutOrderResult(orderId, listener);
    }

    @Override
    public void queryCashOutHistoryList(OnQueryCashOutHistoryListener listener) {
        PlatformImpl.getInstance().queryCashOutHistoryList(listener);
    }

    /**
     * The two-argument form goes to PlatformImpl's own two-argument overload, not to the
     * three-argument one with some default area code filled in here.
     */
    @Override
    public void useCdKey(String key, OnCdKeyCallback callback) {
        PlatformImpl.getInstance().useCdKey(key, callback);
    }

    @Override
    public void useCdKey(String key, String areaCode, OnCdKeyCallback callback) {
        PlatformImpl.getInstance().useCdKey(key, areaCode, callback);
    }

    /**
     * The switch name is forwarded as given; any mapping of names to states happens in
     * PlatformImpl.
     */
    @Override
    public boolean getSwitchState(String switchName) {
        return PlatformImpl.getInstance().getSwitchState(switchName);
    }

    /**
     * The game activity's lifecycle, handed to the core plugins and the lifecycle listeners.
     * onCreate is dispatched by {@link PlatformImpl#init(Activity)}.
     */
    public static class Lifecycle {

        /**
         * Plugins get the result first and the lifecycle listeners second; both receive the same
         * Intent object.
         */
        public static void onActivityResult(int requestCode, int resultCode, Intent data) {
            PluginManager.getInstance().onActivityResult(requestCode, resultCode, data);
            ActivityLifecycleManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }

        /**
         * Same order as the other events: plugins are told of the new configuration before the
         * listeners.
         */
        public static void onConfigurationChanged(Configuration newConfig) {
            PluginManager.getInstance().onConfigurationChanged(newConfig);
            ActivityLifecycleManager.getInstance().onConfigurationChanged(newConfig);
        }

        /**
         * Plugins are destroyed before listeners hear of the destroy, so a listener reacting here
         * runs after plugin teardown.
         */
        public static void onDestroy() {
            PluginManager.getInstance().onDestroy();
            ActivityLifecycleManager.getInstance().onDestroy();
        }

        /**
         * Both receivers get the same Intent reference, so any change one makes is visible to the
         * other.
         */
        public static void onNewIntent(Intent intent) {
            PluginManager.getInstance().onNewIntent(intent);
            ActivityLifecycleManager.getInstance().onNewIntent(intent);
        }

        public static void onPause() {
            PluginManager.getInstance().onPause();
            ActivityLifecycleManager.getInstance().onPause();
        }

        /**
         * The same permissions and grantResults arrays go to both receivers, so a change made by
         * the plugins is seen by the listeners.
         */
        public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            PluginManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
            ActivityLifecycleManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        public static void onRestart() {
            PluginManager.getInstance().onRestart();
            ActivityLifecycleManager.getInstance().onRestart();
        }

        /**
         * Plugins resume before listeners, mirroring the order used by every other event here.
         */
        public static void onResume() {
            PluginManager.getInstance().onResume();
            ActivityLifecycleManager.getInstance().onResume();
        }

        public static void onStart() {
            PluginManager.getInstance().onStart();
            ActivityLifecycleManager.getInstance().onStart();
        }

        public static void onStop() {
            PluginManager.getInstance().onStop();
            ActivityLifecycleManager.getInstance().onStop();
        }
    }
}
