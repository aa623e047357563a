/*
 * Implements IZeusPlatform with methods that do nothing. Void methods have empty bodies, and every
 * query returns its type's default: false, 0, 0f or null. No listener or callback passed in is
 * ever called, so a caller waiting on one gets no reply. The class is neither final nor abstract,
 * so it can be used as is or subclassed, overriding only the methods a platform supports.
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
 * Nothing passed to any setter or to init is stored, so later getters never reflect earlier calls.
 */
public class ZeusPlatformAdapter implements IZeusPlatform {

    /**
     * 初始化
     *
     * @param activity Activity
     */
    @Override
    public void init(Activity activity) {
    }

    @Override
    public boolean isInit() {
        // Returns false even after init, because init keeps no state.
        return false;
    }

    /**
     * 获取版本号
     *
     * @return 返回版本号
     */
    @Override
    public int getZeusSdkVersion() {
        // Returns version 0, and the version name below is null; callers that show or compare
        // these must handle both.
        return 0;
    }

    /**
     * 获取版本名
     *
     * @return 返回版本名
     */
    @Override
    public String getZeusSdkVersionName() {
        return null;
    }


    /**
     * 获取渠道名
     *
     * @return 返回渠道名
     */
    @Override
    public String getChannelName() {
        // The channel name is null, as are both URL getters further down, so any use of these
        // strings needs a null check.
        return null;
    }

    @Override
    public boolean isTestEnv() {
        return false;
    }

    /**
     * 获取活动对象
     *
     * @return 返回上下文
     */
    @Override
    public Activity getActivity() {
        // Returns null rather than the activity given to init, because init keeps no reference to
        // it.
        return null;
    }

    /**
     * 用户协议网址
     *
     * @return 返回用户协议网址
     */
    @Override
    public String getUserProtocolUrl() {
        return null;
    }

    /**
     * 隐私政策网址
     *
     * @return 返回隐私政策网址
     */
    @Override
    public String getPrivacyPolicyUrl() {
        return null;
    }

    /**
     * @return 返回自定义参数
     */
    @Override
    public String getCustomParam() {
        return null;
    }

    /**
     * 用户名
     *
     * @return 返回用户名
     */
    @Override
    public String getUserName() {
        return null;
    }

    /**
     * 用户id
     *
     * @return 返回用户id
     */
    @Override
    public long getUserId() {
        // The user id is 0 and the user source below is 0 as well; no real account is ever
        // reported.
        return 0;
    }

    /**
     * 用户来源
     *
     * @return 返回用户来源
     */
    @Override
    public int getUserSource() {
        return 0;
    }

    /**
     * 显示退出框
     */
    @Override
    public void exitGame() {

    }

    @Override
    public boolean isRealNameCertification() {
        // Returns false; realNameCertification below never calls its listener, so this value never
        // changes.
        return false;
    }

    /**
     * @param listener 回调
     */
    @Override
    public void realNameCertification(OnRealNameCertificationListener listener) {

    }

    @Override
    public void setPlayingGame(boolean playing) {

    }

    /**
     * 分享
     *
     * @param callback    回调
     */
    @Override
    public void share(String content, OnRewardCallback callback) {

    }

    /**
     * 跳转应用市场
     *
     * @param callback 回调
     */
    @Override
    public void gotoMarket(OnRewardCallback callback) {

    }

    /**
     * 跳转应用市场
     */
    @Override
    public void gotoAppStoreDetailPage() {

    }

    @Override
    public void addPermission(final String permission) {

    }

    /**
     * The listener is dropped without a call, like every listener and callback in this class.
     */
    @Override
    public void updateRealNameCertification(final OnRealNameCertificationListener listener) {

    }

    /**
     * 获取标准时间
     */
    @Override
    public long getStandardTime() {
        // Returns zero, not a clock reading.
        return 0;
    }

    @Override
    public AccountInfo getAccountInfo() {
        // Returns null, and accountLogin and accountRegister below never call their listeners, so
        // no account is ever produced.
        return null;
    }
    /**
     * 账户登录
     */
    @Override
    public void accountLogin(final Activity activity, final OnAccountLoginListener listener) {

    }

    /**
     * 账户注册
     */
    @Override
    public void accountRegister(final Activity activity, final OnAccountRegisterListener listener) {

    }

    /**
     * 账户登出
     */
    @Override
    public void accountLogout() {

    }

    @Override
    public void showPrivacyPolicy(Activity activity) {

    }

    /**
     * 隐私政策
     */
    @Override
    public void showPrivacyPolicyDetail(Activity act) {

    }

    /**
     * 用户协议
     */
    @Override
    public void showUserProtocolDetail(Activity act) {

    }

    /**
     * 儿童隐私协议
     */
    @Override
    public void showChildPrivacyPolicyDetail(Activity act) {

    }

    /**
     * 儿童用户协议
     */
    @Override
    public void showChildUserProtocolDetail(Activity act) {

    }

    /**
     * 拨打
     * @param serviceCall 号码
     */
    @Override
    public void callPhone(String serviceCall) {

    }

    /**
     * 同意协议
     */
    @Override
    public void setAgreePrivacyPolicy(boolean privacyOrUserProtocol) {

    }

    /**
     * 获取是否同意政策
     */
    @Override
    public boolean isAgreePrivacyPolicy() {
        // Always false, because setAgreePrivacyPolicy above stores nothing.
        return false;
    }

    /**
     * 配置协议信息
     */
    @Override
    public void setPrivacyPolicyInfo(PrivacyPolicyInfo privacyPolicyInfo) {

    }

    @Override
    public String getChildPrivacyPolicyUrl() {
        return null;
    }

    @Override
    public String getChildUserProtocolUrl() {
        return null;
    }

    @Override
    public void skipWeiChat(String weChatId) {

    }

    @Override
    public boolean skipQQChat(String qq) {
        // Returns false without trying to open a chat; joinQQGroup below behaves the same way.
        return false;
    }



    @Override
    public boolean joinQQGroup(String key) {
        return false;
    }

    /**
     * 获取是否成年的信息
     */
    @Override
    public boolean isAdult() {
        // Returns false, which matches the age of 0 from getAge below.
        return false;
    }

    /**
     * 获取年龄
     */
    @Override
    public int getAge() {
        return 0;
    }

    @Override
    public void setOnIndulgenceTimeListener(OnIndulgenceTimeListener listener) {

    }

    @Override
    public float getPayBalanceOfMonth() {
        // The balance, the month's spent amount and both pay limits all return 0f.
        return 0;
    }

    /**
     * 当月消费金额
     */
    @Override
    public float getPayAmountOfMonth() {
        return 0;
    }

    /**
     * 单笔充值限额
     */
    @Override
    public float getMaxPayEveryTime() {
        return 0;
    }

    /**
     * 单月充值限额
     */
    @Override
    public float getMaxPayAmountOfMonth() {
        return 0;
    }

    /**
     * 获取游戏最长可以玩的时间
     */
    @Override
    public long getMaxPlayTime() {
        // Returns 0 for the maximum play time; setOnIndulgenceTimeListener above never delivers
        // ticks.
        return 0;
    }

    @Override
    public void closeAutoShowRealNameCertification(boolean isClose) {

    }

    @Override
    public boolean isCloseAutoShowRealNameCertification() {
        // Returns false even after closeAutoShowRealNameCertification(true), because that call
        // stores nothing.
        return false;
    }

    /**
     * Neither the state nor the item list is read or kept, and nothing is shown.
     */
    @Override
    public void showCashOutUI(int state,ArrayList<CashOutItemInfo> itemsList) {

    }

    @Override
    public void addOnCashOutStateListener(OnCashOutStateListener listener) {

    }

    /**
     * No order is placed, and neither the listener here nor any listener added through
     * addOnCashOutStateListener is ever called.
     */
    @Override
    public void cashOut(CashOutInfo orderInfo, OnCashOutListener listener) {

    }

    @Override
    public void queryCashOutOrderResult(String orderId, OnQueryCashOutOrderListener listener) {

    }

    @Override
    public void queryCashOutHistoryList(OnQueryCashOutHistoryListener listener) {

    }

    @Override
    public void useCdKey(String key, OnCdKeyCallback callback) {

    }

    /**
     * Both useCdKey overloads ignore the key; this one does not delegate to the two-argument form.
     */
    @Override
    public void useCdKey(String key, String areaCode, OnCdKeyCallback callback) {

    }

    @Override
    public boolean getSwitchState(String switchName) {
        // Every switch name reads as off.
        return false;
    }


}
