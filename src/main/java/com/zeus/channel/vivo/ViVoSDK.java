/*
 * Wraps the vivo union SDK for one app: start-up, account login, real-name checks, payment,
 * recovery of missed orders, completion reports and the exit dialog. initSDK must run first,
 * because it reads the app id and key used by pay. initCallback registers the listeners that
 * receive login results. Each payment is added to a JSON list in ZeusCache before vivo is called.
 * The list is matched again when vivo returns missed orders, and an entry leaves it on cancel or
 * on a delivered completion report. Listeners sit in single slots, are cleared after one outcome,
 * and the mPaying and mLogining flags block overlapping calls.
 */
package com.zeus.channel.vivo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.vivo.unionsdk.open.ChannelInfoCallback;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoConstants;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.zeus.analytics.api.entity.PayEvent;
import com.zeus.core.ActivityLifecycleManager;
import com.zeus.core.ZeusSDK;
import com.zeus.core.api.ZeusPlatform;
import com.zeus.core.api.lifecycle.ActivityLifecycleAdapter;
import com.zeus.core.cache.ZeusCache;
import com.zeus.core.utils.AppUtils;
import com.zeus.core.utils.LogUtils;
import com.zeus.core.utils.ParamsUtils;
import com.zeus.pay.api.ChannelPayAnalytics;
import com.zeus.pay.api.OnChannelPayListener;
import com.zeus.pay.api.OnQueryPayOrderListener;
import com.zeus.pay.api.entity.ChannelPayResult;
import com.zeus.pay.api.entity.PayInfo;
import com.zeus.pay.api.entity.PayOrderInfo;
import com.zeus.user.api.OnChannelLoginListener;
import com.zeus.user.api.entity.ChannelUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ViVoSDK {

    private static final String TAG = ViVoSDK.class.getName();
    private static final String PAY_PLATFORM = "vivo";

    /**
     * Created lazily by getInstance; every wrapper class shares this one instance and its state.
     */
    private static ViVoSDK sInstance;
    /**
     * ZeusCache key holding a JSON array of PayInfo for orders passed to vivo and not yet
     * cancelled or reported as delivered.
     */
    private static final String PREF_KEY = "ZEUS_VIVO_ORDERS_INFO";

    /**
     * The three credentials are filled by parseSDKParams during initSDK and stay null until then.
     */
    private String mCpId;
    private String mAppId;
    private String mAppKey;
    /**
     * Pending order-query listener. Every path in the missed-order handler and in checkOrders
     * clears it after reporting one success or failure.
     */
    private OnQueryPayOrderListener mOnQueryPayOrderListener;
    private OnChannelLoginListener mLoginListener;
    /**
     * Openid of the logged-in vivo account, or empty when logged out. It is sent as extUid on
     * payment and used for missed-order queries, and on resume the real-name check runs only when
     * it is non-empty.
     */
    private String mOpenId = "";
    /**
     * Listener for the payment in progress. It is cleared once it has been told success, cancel or
     * failure.
     */
    private OnChannelPayListener mOnPayListener;
    /**
     * True from just before payV2 until the pay callback, an exception, or a missed-order success
     * in checkOrders clears it; while true, pay refuses new requests.
     */
    private boolean mPaying = false;
    private boolean mLogining = false;
    /**
     * Zeus order ids that came back through the missed-order handler; vivo is told they are
     * re-deliveries when they are reported complete.
     */
    private final Set<String> mMissOrderIds = new HashSet<>();

    /**
     * Double-checked creation, so concurrent first calls still build a single instance.
     */
    public static ViVoSDK getInstance() {
        if (sInstance == null) {
            synchronized (ViVoSDK.class) {
                if (sInstance == null) {
                    sInstance = new ViVoSDK();
                }
            }
        }
        return sInstance;
    }

    public String getPayPlatform() {
        return PAY_PLATFORM;
    }

    private void parseSDKParams() {
        mCpId = ParamsUtils.getString("Vivo_CpID");
        mAppId = ParamsUtils.getString("Vivo_AppID");
        mAppKey = ParamsUtils.getString("Vivo_AppKey");
    }

    /**
     * Loads the credentials, starts the vivo SDK and registers the missed-order handler once. It
     * also adds a lifecycle listener that repeats the real-name check on every activity resume
     * while an account is logged in.
     */
    public void initSDK(Context context) {
        LogUtils.i(TAG, "[vivo plugin init] v1.0.0");
        parseSDKParams();
        VivoUnionSDK.initSdk(context, mAppId, false);
        VivoUnionSDK.registerMissOrderEventHandler(context, mMissOrderEventHandler);
        ActivityLifecycleManager.getInstance().addActivityLifecycleListener(new ActivityLifecycleAdapter() {
            @Override
            public void onResume() {
                if (!TextUtils.isEmpty(mOpenId)) {
                    getRealNameInfo();
                }
            }
        });
    }

    /**
     * Must run with a live activity before login, because login results arrive only through the
     * account callback registered here. A non-empty channel info string makes it store "2" under
     * analytics_user_source.
     */
    public void initCallback(Activity activity) {
        VivoUnionSDK.getChannelInfo(new ChannelInfoCallback() {
            @Override
            public void onReadResult(String channelInfo) {
                LogUtils.i(TAG, "[getChannelInfo] " + channelInfo);
                if (!TextUtils.isEmpty(channelInfo)) {
                    ZeusCache.getInstance().saveString("analytics_user_source", "2");
                }
            }
        });
        VivoUnionSDK.registerAccountCallback(activity, new VivoAccountCallback() {
            // Stores the openid first so later payments and queries use it. It hands the channel
            // user to the waiting listener once, including a JSON extra built from openid, name
            // and token. It then clears the login flag and refreshes real-name status.
            @Override
            public void onVivoAccountLogin(String name, String openid, String authToken) {
                LogUtils.d(TAG, "[onVivoAccountLogin] name=" + name + ", openid=" + openid);
                mOpenId = openid;
                String extra = encodeLoginResult(openid, name, authToken);
                if (mLoginListener != null) {
                    ChannelUserInfo userInfo = new ChannelUserInfo();
                    userInfo.setChannelName("vivo");
                    userInfo.setChannelUserId(openid);
                    userInfo.setChannelUserName(name);
                    userInfo.setChannelExtraInfo(extra);
                    mLoginListener.onLoginSuccess(userInfo);
                    mLoginListener = null;

                }
                mLogining = false;
                getRealNameInfo();

                // A query still pending at login is sent again, so the missed-order lookup now
                // carries the openid just received.
                if(mOnQueryPayOrderListener != null){
                    queryPayOrderInfo(mOnQueryPayOrderListener);
                }
            }

            // Clearing the openid stops the resume-time real-name checks. No login listener is
            // told about the logout.
            @Override
            public void onVivoAccountLogout(int statusCode) {
                mOpenId = "";
                LogUtils.i(TAG, "[onVivoAccountLogout] code=" + statusCode);
                mLogining = false;
            }

            // A waiting login listener receives code 301; with no listener, only the flag is
            // reset.
            @Override
            public void onVivoAccountLoginCancel() {
                LogUtils.i(TAG, "[onVivoAccountLoginCancel] ");
                if (mLoginListener != null) {
                    mLoginListener.onLoginFailed(301, "user cancel login.");
                    mLoginListener = null;
                }
                mLogining = false;
            }
        });
        if (ZeusSDK.getInstance().isOfflineGame()) {
        }
    }

    public void gameForum() {
        VivoUnionSDK.jumpTo(VivoConstants.JumpType.FORUM);
    }

    /**
     * 实名认证
     */
    public void getRealNameInfo() {
        // Uses the current activity from ZeusPlatform, so it depends on one being available.
        VivoUnionSDK.getRealNameInfo(ZeusPlatform.getInstance().getActivity(), new VivoRealNameInfoCallback() {
            // When the account is verified, the age is updated only if it is positive; an age of 0
            // keeps the earlier value. An unverified account sets certification false and age -1,
            // and a failed lookup changes nothing.
            @Override
            public void onGetRealNameInfoSucc(boolean isRealName, int age) {
                LogUtils.d(TAG, "[onGetRealNameInfoSucc] isRealName=" + isRealName + ",age=" + age);
                if (isRealName) {
                    ZeusSDK.getInstance().setRealNameCertification(true);
                    if (age > 0) {
                        ZeusSDK.getInstance().setPlayerAge(age);
                    }

                } else {
                    ZeusSDK.getInstance().setRealNameCertification(false);
                    ZeusSDK.getInstance().setPlayerAge(-1);
                }
            }

            @Override
            public void onGetRealNameInfoFailed() {
                LogUtils.d(TAG, "[onGetRealNameInfoFailed] ");
            }
        });
    }

    /**
     * A non-null listener replaces the stored one even while a login is in flight, so only the
     * latest caller hears the result; a null keeps the previous listener. A second call during a
     * login does not call vivo again.
     */
    public void login(OnChannelLoginListener listener) {
        if (listener != null) {
            this.mLoginListener = listener;
        }
        if (mLogining) {
            LogUtils.d(TAG, "[logining...] ");
        } else {
            mLogining = true;
            VivoUnionSDK.login(ZeusPlatform.getInstance().getActivity());
        }
    }

    /**
     * Produces, for example, {"openid":"o1","name":"n","token":"t"}. On a JSONException it logs
     * and returns whatever keys were already added.
     */
    private String encodeLoginResult(String openid, String name, String token) {
        JSONObject json = new JSONObject();
        try {
            json.put("openid", openid);
            json.put("name", name);
            json.put("token", token);
        } catch (JSONException e) {
            LogUtils.e(TAG, "Exception", e);
        }
        return json.toString();
    }

    /**
     * The order is cached, signed and passed to payV2. The result comes back asynchronously
     * through a PayCallback bound to this payInfo.
     */
    public void pay(PayInfo payInfo, OnChannelPayListener listener) {
        try {
            // A repeat call while a payment is pending shows a toast and fails with 12008, and the
            // stored listener and state are left alone.
            if (mPaying) {
                Toast.makeText(ZeusSDK.getInstance().getContext(), "支付结果确认中，请勿重复调用支付！", Toast.LENGTH_LONG).show();
                if (listener != null) {
                    listener.onPayFailed(12008, "is paying,don't call pay again.");
                }
            } else {
                LogUtils.d(TAG, "[extension] " + payInfo.getExtension());
                String notifyUrl = ZeusSDK.getInstance().getNotifyUrl();
                String orderID = payInfo.getZeusOrderId();
                String productName = payInfo.getPayParams().getProductName();
                String productDes = payInfo.getPayParams().getProductDesc();
                int price;
                // In the test environment the amount is forced to 1 in both the signed map and the
                // VivoPayInfo, so the two stay equal.
                if (ZeusSDK.getInstance().isTestEnv()) {
                    price = 1;
                } else {
                    price = payInfo.getPayParams().getPrice();
                }
                String extraMessage = payInfo.getPayParams().getDeveloperPayload();

                // The order is cached before vivo is called, so checkOrders can still match it by
                // Zeus order id if the pay callback never arrives. Example: a cache holding [A]
                // becomes [A, B] for order B.
                String orders = ZeusCache.getInstance().getString(PREF_KEY);
                List<PayInfo> list;
                if (!TextUtils.isEmpty(orders)) {
                    LogUtils.d(TAG, "orders cache = " + orders);
                    list = JSON.parseArray(orders, PayInfo.class);
                } else {
                    list = new ArrayList<>();
                }
                // If the cached text parses to null, this order is not cached and could not be
                // matched later.
                if (list != null) {
                    list.add(payInfo);
                    ZeusCache.getInstance().saveString(PREF_KEY, JSON.toJSONString(list));
                }
                // These values are the ones sent in the VivoPayInfo below, and the signature
                // covers this map, so change both sides together.
                Map<String, String> params = new HashMap<>();
                params.put("appId", mAppId);
                params.put("cpOrderNumber", orderID);
                params.put("orderAmount", String.valueOf(price));
                params.put("productName", productName);
                params.put("productDesc", productDes);
                params.put("notifyUrl", notifyUrl);
                params.put("extInfo", extraMessage);
                String sign = VivoSignUtils.getVivoSign(params, mAppKey);
                LogUtils.d(TAG, "[sign] " + sign);

                VivoPayInfo vivoPayInfo = new VivoPayInfo.Builder()
                        .setAppId(mAppId)
                        .setCpOrderNo(orderID)
                        .setProductName(productName)
                        .setProductDesc(productDes)
                        .setOrderAmount(String.valueOf(price))
                        .setVivoSignature(sign)
                        .setExtUid(mOpenId)
                        .setNotifyUrl(notifyUrl)
                        .setExtInfo(extraMessage)
                        .build();

                // The flag is set only after every value has been built, so an earlier exception
                // leaves no payment marked as running.
                mPaying = true;
                ChannelPayAnalytics.payAnalytics(PAY_PLATFORM, PayEvent.PayEventType.CHECKOUT_CHANNEL, payInfo, null);
                // A null listener keeps whatever listener was stored before.
                if (listener != null) {
                    this.mOnPayListener = listener;
                }
                VivoUnionSDK.payV2(ZeusPlatform.getInstance().getActivity(), vivoPayInfo, new PayCallback(payInfo));
            }
        } catch (Exception e) {
            // Fails with 12003 and clears the payment state. If the exception came after caching,
            // the order stays in the cache.
            LogUtils.e(TAG, "Exception", e);
            if (listener != null) {
                listener.onPayFailed(12003, "pay failed. exception:" + e.getMessage());
            }
            mOnPayListener = null;
            mPaying = false;
        }
    }

    /**
     * Rewrites the cached list without any entries whose Zeus order id matches. The cache is saved
     * even when nothing matched, and an empty id removes nothing.
     */
    private void removeCacheOrder(String zeusOrderId) {
        String orders = ZeusCache.getInstance().getString(PREF_KEY);
        LogUtils.d(TAG, "removeCacheOrder get cache orders = " + orders);
        if (!TextUtils.isEmpty(orders)) {
            List<PayInfo> list = JSON.parseArray(orders, PayInfo.class);
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    PayInfo payInfo = list.get(i);
                    if (payInfo != null && !TextUtils.isEmpty(zeusOrderId) && payInfo.getZeusOrderId().equals(zeusOrderId)) {
                        list.remove(i);
                        // Stepping back after a removal re-checks the entry that shifted into slot
                        // i. Example: removing A from [A, B, A] yields [B], not [B, A].
                        i--;
                    }
                }
                ZeusCache.getInstance().saveString(PREF_KEY, JSON.toJSONString(list));
            }
        }
    }

    /**
     * Receives the missed orders vivo returns. A null or empty list fails any pending query with
     * 12001; otherwise the list goes to checkOrders.
     */
    private MissOrderEventHandler mMissOrderEventHandler = new MissOrderEventHandler() {
        @Override
        public void process(List orderResultInfos) {
            LogUtils.d(TAG, "registerOrderResultEventHandler: orderResultInfos = " + orderResultInfos);
            if (orderResultInfos != null && orderResultInfos.size() > 0) {
                checkOrders(orderResultInfos);
            } else {
                if (mOnQueryPayOrderListener != null) {
                    mOnQueryPayOrderListener.onQueryFailed(12001, "query no vivo order");
                    mOnQueryPayOrderListener = null;
                }
            }
        }
    };

    /**
     * Matches each vivo order to cached orders by comparing cpOrderNumber with the Zeus order id.
     * Every match is recorded in mMissOrderIds and logged as a channel success, and it stays
     * cached until reportOrderComplete.
     */
    private void checkOrders(List<OrderResultInfo> unFinishOrders) {
        String orders = ZeusCache.getInstance().getString(PREF_KEY);
        if (!TextUtils.isEmpty(orders)) {
            LogUtils.d(TAG, "[check order] " + orders);
            List<PayInfo> cacheOrders = JSON.parseArray(orders, PayInfo.class);
            if (cacheOrders != null && cacheOrders.size() > 0) {
                List<PayOrderInfo> zeusOrders = new ArrayList<>();
                for (OrderResultInfo orderResultInfo : unFinishOrders) {
                    for (PayInfo payInfo : cacheOrders) {
                        if (payInfo.getZeusOrderId().equals(orderResultInfo.getCpOrderNumber())) {
                            mMissOrderIds.add(payInfo.getZeusOrderId());
                            // With no query pending, a match is treated as the result of the
                            // payment in progress. The first match takes the pay listener and
                            // clears mPaying, and later matches are only logged.
                            if (mOnQueryPayOrderListener == null) {
                                if (mOnPayListener != null) {
                                    ChannelPayResult channelPayResult = new ChannelPayResult();
                                    channelPayResult.setOrderId(payInfo.getPayParams().getOrderId());
                                    channelPayResult.setZeusOrderId(payInfo.getZeusOrderId());
                                    channelPayResult.setChannelOrderId(orderResultInfo.getTransNo());
                                    channelPayResult.setProductId(payInfo.getPayParams().getProductId());
                                    channelPayResult.setProductName(payInfo.getPayParams().getProductName());
                                    channelPayResult.setDeveloperPayload(payInfo.getPayParams().getDeveloperPayload());
                                    mOnPayListener.onPaySuccess(channelPayResult);
                                    mOnPayListener = null;
                                    mPaying = false;
                                }
                            } else {
                                // With a query pending, matches are collected so that they are all
                                // returned together in one call.
                                PayOrderInfo payOrderInfo = new PayOrderInfo();
                                payOrderInfo.setOrderId(payInfo.getPayParams().getOrderId());
                                payOrderInfo.setZeusOrderId(payInfo.getZeusOrderId());
                                payOrderInfo.setChannelOrderId(orderResultInfo.getTransNo());
                                payOrderInfo.setProductId(payInfo.getPayParams().getProductId());
                                payOrderInfo.setProductName(payInfo.getPayParams().getProductName());
                                payOrderInfo.setDeveloperPayload(payInfo.getPayParams().getDeveloperPayload());
                                zeusOrders.add(payOrderInfo);
                            }
                            String content = null;
                            try {
                                JSONObject obj = new JSONObject();
                                obj.put("transNo", orderResultInfo.getTransNo());
                                obj.put("cpOrderNumber", orderResultInfo.getCpOrderNumber());
                                content = obj.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            ChannelPayAnalytics.payAnalytics(PAY_PLATFORM, PayEvent.PayEventType.CHANNEL_SUCCESS, payInfo, content);
                        }
                    }
                }
                // The query is answered once: with the collected orders if any matched, or else
                // with failure 12001.
                if (mOnQueryPayOrderListener != null) {
                    if (zeusOrders.size() > 0) {
                        mOnQueryPayOrderListener.onQuerySuccess(zeusOrders);
                    } else {
                        LogUtils.d(TAG, "[check order] check order faild");
                        mOnQueryPayOrderListener.onQueryFailed(12001, "check order faild");

                    }
                    mOnQueryPayOrderListener = null;
                }
                // Returning here skips the empty-cache failure below, which is reached only when
                // nothing is cached or the cache parses to an empty or null list.
                return;
            }
        }
        if (mOnQueryPayOrderListener != null) {
            LogUtils.d(TAG, "[check order] query no cache order");
            mOnQueryPayOrderListener.onQueryFailed(12001, "query no cache order");
            mOnQueryPayOrderListener = null;
        }
    }

    /**
     * A null listener does nothing and no query is sent. The answer arrives later through the
     * missed-order handler and checkOrders.
     */
    public void queryPayOrderInfo(OnQueryPayOrderListener listener) {
        LogUtils.d(TAG, "vivo queryPayOrderInfo,openId = " + mOpenId);
        if (listener != null) {
            mOnQueryPayOrderListener = listener;
            VivoUnionSDK.queryMissOrderResult(mOpenId);
        }
    }

    /**
     * @param payResult the game's delivery result; only delivered orders are reported to vivo
     */
    public void reportOrderComplete(PayOrderInfo payOrderInfo, boolean payResult) {
        if (payOrderInfo == null) {
            LogUtils.d(TAG, "[reportOrderComplete] payOrderInfo is null");
        } else if (!payResult) {
            LogUtils.d(TAG, "[reportOrderComplete] not delivered, transNo = " + payOrderInfo.getChannelOrderId());
        } else {
            LogUtils.d(TAG, "[reportOrderComplete] transNo = " + payOrderInfo.getChannelOrderId());
            // vivo gets the channel transaction number in a one-element list. Because remove
            // returns whether the id was present, only the first report of a missed order is
            // marked as a re-order. The cache entry is then removed, while undelivered or null
            // orders stay cached for later queries.
            List<String> list = new ArrayList<>();
            list.add(payOrderInfo.getChannelOrderId());
            boolean isReOrder = mMissOrderIds.remove(payOrderInfo.getZeusOrderId());
            VivoUnionSDK.reportOrderComplete(list, isReOrder);
            removeCacheOrder(payOrderInfo.getZeusOrderId());
        }
    }

    /**
     * Shows vivo's exit dialog. Confirming exits the app; cancelling does nothing.
     */
    public void sdkExit() {
        VivoUnionSDK.exit(ZeusPlatform.getInstance().getActivity(), new VivoExitCallback() {
            @Override
            public void onExitCancel() {

            }

            @Override
            public void onExitConfirm() {
                AppUtils.exitApp();
            }
        });
    }

    /**
     * Holds the PayInfo of the pay call that created it, so each result maps to that order even if
     * a later payment starts.
     */
    private class PayCallback implements VivoPayCallback {

        private PayInfo mPayInfo;

        PayCallback(PayInfo payInfo) {
            this.mPayInfo = payInfo;
        }

        /**
         * Builds analytics content such as {"transNo":"T1","code":0,"cpOrderNumber":"Z1"}, then
         * branches on the result code. On success (code 0) the order stays cached until
         * reportOrderComplete.
         */
        @Override
        public void onVivoPayResult(int resultCode, OrderResultInfo orderResultInfo) {
            LogUtils.d(TAG, "[Vivo pay result] code=" + resultCode + " ,orderResultInfo=" + orderResultInfo);
            String content = null;
            try {
                JSONObject obj = new JSONObject();
                obj.put("transNo", orderResultInfo.getTransNo());
                obj.put("code", resultCode);
                obj.put("cpOrderNumber", orderResultInfo.getCpOrderNumber());
                content = obj.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (resultCode == 0) {
                if (mOnPayListener != null) {
                    ChannelPayResult channelPayResult = new ChannelPayResult();
                    channelPayResult.setOrderId(mPayInfo.getPayParams().getOrderId());
                    channelPayResult.setZeusOrderId(mPayInfo.getZeusOrderId());
                    channelPayResult.setChannelOrderId(orderResultInfo.getTransNo());
                    channelPayResult.setProductId(mPayInfo.getPayParams().getProductId());
                    channelPayResult.setProductName(mPayInfo.getPayParams().getProductName());
                    channelPayResult.setDeveloperPayload(mPayInfo.getPayParams().getDeveloperPayload());
                    mOnPayListener.onPaySuccess(channelPayResult);
                    mOnPayListener = null;
                }
                ChannelPayAnalytics.payAnalytics(PAY_PLATFORM, PayEvent.PayEventType.CHANNEL_SUCCESS, mPayInfo, content);
                mPaying = false;

            } else if (resultCode == -1) {
                // Cancel (code -1) removes the cached order, since nothing was paid.
                if (mOnPayListener != null) {
                    mOnPayListener.onPayCancel();
                    mOnPayListener = null;
                }
                ChannelPayAnalytics.payAnalytics(PAY_PLATFORM, PayEvent.PayEventType.PAY_CANCEL, mPayInfo, content);
                mPaying = false;
                removeCacheOrder(mPayInfo.getZeusOrderId());

            } else if (resultCode == -100) {
                // With code -100, any pending query is sent again and the payment fails with
                // 12003. No analytics event is logged, and the order stays cached so a
                // missed-order query can still find it.
                if (mOnQueryPayOrderListener != null) {
                    queryPayOrderInfo(mOnQueryPayOrderListener);
                }
                // Result unknown: the order stays cached for the missed-order query.
                if (mOnPayListener != null) {
                    mOnPayListener.onPayFailed(12003, content);
                    mOnPayListener = null;
                }
                mPaying = false;
            } else {
                // Any other code fails with 12003 and logs PAY_FAILED; the order stays cached.
                if (mOnPayListener != null) {
                    mOnPayListener.onPayFailed(12003, content);
                    mOnPayListener = null;
                }
                ChannelPayAnalytics.payAnalytics(PAY_PLATFORM, PayEvent.PayEventType.PAY_FAILED, mPayInfo, content);
                mPaying = false;
            }
        }
    }
}
