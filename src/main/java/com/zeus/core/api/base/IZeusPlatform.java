/*
 * Declares the platform operations a game calls: SDK and channel info, user and account details,
 * privacy and user protocols, real-name certification and anti-addiction limits, store and chat
 * links, cash-out and CD keys. Queries return their value directly, while login, registration,
 * certification, cash-out and CD-key use take a listener or callback instead of returning a
 * result.
 */
package com.zeus.core.api.base;

import android.app.Activity;

import com.zeus.core.api.OnAccountLoginListener;
import com.zeus.core.api.OnAccountRegisterListener;
import com.zeus.core.api.OnCashOutListener;
import com.zeus.core.api.OnCashOutStateListener;
import com.zeus.core.api.OnCdKeyCallback;
import com.zeus.core.api.OnIndulgenceTimeListener;
import com.zeus.core.api.OnQueryCashOutHistoryListener;
import com.zeus.core.api.OnQueryCashOutOrderListener;
import com.zeus.core.api.OnRealNameCertificationListener;
import com.zeus.core.api.OnRewardCallback;
import com.zeus.core.api.entity.AccountInfo;
import com.zeus.core.api.entity.CashOutInfo;
import com.zeus.core.api.entity.CashOutItemInfo;
import com.zeus.core.api.entity.PrivacyPolicyInfo;

import java.util.ArrayList;

/**
 * 平台接口
 */
public interface IZeusPlatform {

    /**
     * Takes the activity the SDK starts with; later calls such as getActivity read from the
     * implementation.
     */
    void init(Activity activity);

    boolean isInit();

    int getZeusSdkVersion();

    String getZeusSdkVersionName();

    String getChannelName();

    boolean isTestEnv();

    Activity getActivity();

    String getUserProtocolUrl();

    String getPrivacyPolicyUrl();

    String getCustomParam();

    String getUserName();

    long getUserId();

    int getUserSource();

    void exitGame();

    boolean isRealNameCertification();

    void realNameCertification(OnRealNameCertificationListener listener);

    void setPlayingGame(boolean playing);

    void share(String content, OnRewardCallback callback);

    void gotoMarket(OnRewardCallback callback);

    void gotoAppStoreDetailPage();

    void addPermission(String permission);

    void updateRealNameCertification(OnRealNameCertificationListener listener);

    /**
     * A long, so a millisecond timestamp fits without overflow.
     */
    long getStandardTime();

    AccountInfo getAccountInfo();

    void accountLogin(Activity activity, OnAccountLoginListener listener);

    void accountRegister(Activity activity, OnAccountRegisterListener listener);

    void accountLogout();

    void showPrivacyPolicy(Activity activity);

    void showPrivacyPolicyDetail(Activity act);

    void showUserProtocolDetail(Activity act);

    void showChildPrivacyPolicyDetail(Activity act);

    void showChildUserProtocolDetail(Activity act);

    void callPhone(String serviceCall);

    /**
     * The counterpart of isAgreePrivacyPolicy, which reads the answer back.
     */
    void setAgreePrivacyPolicy(boolean privacyOrUserProtocol);

    boolean isAgreePrivacyPolicy();

    void setPrivacyPolicyInfo(PrivacyPolicyInfo privacyPolicyInfo);

    String getChildPrivacyPolicyUrl();

    String getChildUserProtocolUrl();

    /**
     * The QQ calls report a boolean result, while this one returns nothing.
     */
    void skipWeiChat(String weChatId);

    boolean skipQQChat(String qq);

    boolean joinQQGroup(String key);

    boolean isAdult();

    int getAge();

    void setOnIndulgenceTimeListener(OnIndulgenceTimeListener listener);

    /**
     * The payment amounts and limits are floats, unlike the long play time below.
     */
    float getPayBalanceOfMonth();

    float getPayAmountOfMonth();

    float getMaxPayEveryTime();

    float getMaxPayAmountOfMonth();

    long getMaxPlayTime();

    void closeAutoShowRealNameCertification(boolean isClose);

    boolean isCloseAutoShowRealNameCertification();

    /**
     * state is a plain int with no constants declared here.
     */
    void showCashOutUI(int state, ArrayList<CashOutItemInfo> itemsList);

    void addOnCashOutStateListener(OnCashOutStateListener listener);

    void cashOut(CashOutInfo orderInfo, OnCashOutListener listener);

    void queryCashOutOrderResult(String orderId, OnQueryCashOutOrderListener listener);

    void queryCashOutHistoryList(OnQueryCashOutHistoryListener listener);

    /**
     * Two overloads: the second adds an area code; the first has none.
     */
    void useCdKey(String key, OnCdKeyCallback callback);

    void useCdKey(String key, String areaCode, OnCdKeyCallback callback);

    /**
     * Returns a plain boolean, so a switch that is not known cannot be told apart from one that is
     * off.
     */
    boolean getSwitchState(String switchName);
}
