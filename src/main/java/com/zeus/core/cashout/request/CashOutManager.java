/*
 * Validates cash-out requests and queries cash-out orders and history. submitCashOut checks the
 * input field by field and stops at the first failure with an error code. It enforces a
 * five-second gap between accepted submissions, builds a signed JSON body and posts a
 * CashOutRequestTask, which applies the per-day limit kept through getDailyCount and
 * saveDailyCount. queryCashOutOrder validates the id and hands it to ServerApi with an
 * OrderQueryCallback. queryCashOutHistory serves the static cached list when it is non-empty and
 * otherwise fetches through requestCashOutHistory.
 */
package com.zeus.core.cashout.request;

import android.text.TextUtils;

import com.zeus.core.ZeusSDK;
import com.zeus.core.api.OnCashOutListener;
import com.zeus.core.api.OnQueryCashOutHistoryListener;
import com.zeus.core.api.OnQueryCashOutOrderListener;
import com.zeus.core.api.entity.CashOutInfo;
import com.zeus.core.api.entity.CashOutOrderInfo;
import com.zeus.core.api2.ServerApi;
import com.zeus.core.cache.ZeusCache;
import com.zeus.core.callback.RequestCallback;
import com.zeus.core.storage.HashHelper;
import com.zeus.core.utils.AppUtils;
import com.zeus.core.utils.DateUtils;
import com.zeus.core.utils.DeviceUtils;
import com.zeus.core.utils.LogUtils;
import com.zeus.core.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CashOutManager {
    /**
     * Log tag shared by the other classes of this package.
     */
    static final String TAG;
    /**
     * Written after a successful fetch by queryCashOutHistory and by CashOutResponseCallback;
     * while it is null or empty, queryCashOutHistory goes to the server.
     */
    static List<CashOutOrderInfo> cachedHistory;
    /**
     * Time in milliseconds of the last submission that passed every check; it stays 0 until the
     * first one, and 0 turns the rate check off.
     */
    private static long lastRequestTime;

    static {
        TAG = "";
    }

    public static void saveDailyCount(final int count) {
        // The key includes DateUtils.getDateOfYearMonthDay for the current time, so each calendar
        // day has its own counter and a new day reads a key that has not yet been written.
        final String key = "" + DateUtils.getDateOfYearMonthDay(System.currentTimeMillis());
        ZeusCache.getInstance().saveInt(key, count);
    }

    /**
     * Checks run in a fixed order: account, real name, order id, amount, reason, network, then the
     * rate limit. The listener hears only the first failure, synchronously on the caller's thread,
     * and nothing is sent. When every check passes, the task is queued and results arrive later
     * through its notifiers. With a null listener, failures are dropped.
     */
    public static void submitCashOut(final CashOutInfo info, final OnCashOutListener listener) {
        if (info != null) {
            final String account = info.getAccount();
            // An empty account, or one the pattern does not fully match, fails with 13001; the
            // pattern is compiled again on every call.
            if (TextUtils.isEmpty(account) || !Pattern.compile("").matcher(account).matches()) {
                if (listener != null) {
                    listener.onFailed(13001, "", info);
                }
            }
            else {
                final String realName = info.getRealName();
                if (TextUtils.isEmpty(realName) || !Pattern.compile("").matcher(realName).matches()) {
                    if (listener != null) {
                        listener.onFailed(13001, "", info);
                    }
                }
                else {
                    final String orderNo = info.getOrderId();
                    // String.matches requires the whole id to fit the pattern, just as
                    // Matcher.matches does for the account and name; a failure reports 13002.
                    if (TextUtils.isEmpty(orderNo) || !orderNo.matches("")) {
                        if (listener != null) {
                            listener.onFailed(13002, "", info);
                        }
                    }
                    else {
                        final int cash = info.getCash();
                        // Example: an amount of 9 fails with 13003, while 10 passes.
                        if (cash < 10) {
                            if (listener != null) {
                                listener.onFailed(13003, "", info);
                            }
                        }
                        else {
                            final String reason = info.getReason();
                            if (TextUtils.isEmpty(reason)) {
                                if (listener != null) {
                                    listener.onFailed(13001, "", info);
                                }
                            }
                            else if (!NetworkUtils.isNetworkAvailable(ZeusSDK.getInstance().getContext())) {
                                if (listener != null) {
                                    listener.onFailed(-4, "", info);
                                }
                            }
                            // at most one request every five seconds
                            else if (CashOutManager.lastRequestTime > 0L && System.currentTimeMillis() - CashOutManager.lastRequestTime <= 5000L) {
                                if (listener != null) {
                                    listener.onFailed(13004, "\u63d0\u73b0\u8c03\u7528\u592a\u9891\u7e41", info);
                                }
                            }
                            else {
                                // The body fixes "type" at 1 and carries the device identifiers,
                                // the SDK app key and the channel name along with the payee
                                // fields.
                                final JSONObject requestInfo = new JSONObject();
                                try {
                                    requestInfo.put("payeeAccount", account);
                                    requestInfo.put("payeeName", realName);
                                    requestInfo.put("type", 1);
                                    requestInfo.put("amount", cash);
                                    requestInfo.put("title", AppUtils.getAppName(ZeusSDK.getInstance().getContext()) + "");
                                    requestInfo.put("desc", reason);
                                    final String imei = DeviceUtils.getIMEI(ZeusSDK.getInstance().getContext());
                                    // An empty IMEI from DeviceUtils is replaced before it is
                                    // stored, so the key is always present.
                                    requestInfo.put("imei", TextUtils.isEmpty(imei) ? "" : imei);
                                    requestInfo.put("androidId", DeviceUtils.getAndroidId(ZeusSDK.getInstance().getContext()));
                                    requestInfo.put("", orderNo);
                                    requestInfo.put("appKey", ZeusSDK.getInstance().getAppKey());
                                    requestInfo.put("channel", ZeusSDK.getInstance().getChannelName());
                                    // The signature input is the order id followed by the
                                    // lowercased app signature from AppUtils.getSign; its
                                    // HashHelper hash is lowercased again before it goes under
                                    // "sign".
                                    final String sign = orderNo + AppUtils.getSign(ZeusSDK.getInstance().getContext()).toLowerCase();
                                    requestInfo.put("sign", HashHelper.hashString(sign).toLowerCase());
                                }
                                catch (JSONException e) {
                                    // After a JSONException the method goes on and sends the keys
                                    // put before it.
                                    e.printStackTrace();
                                }
                                final String json = requestInfo.toString();
                                LogUtils.d(CashOutManager.TAG, "[cash out req info] orderId=" + orderNo);
                                // Set before the task runs, so a submission that the task's date
                                // check or daily limit refuses still starts the five-second
                                // window.
                                CashOutManager.lastRequestTime = System.currentTimeMillis();
                                // The task runs through ZeusSDK.post and performs the date check,
                                // the daily limit and the network call.
                                ZeusSDK.getInstance().post(new CashOutRequestTask(listener, info, json));
                            }
                        }
                    }
                }
            }
        }
        else if (listener != null) {
            // A null info fails with 13001, and null is passed back as the info.
            listener.onFailed(13001, "\u63d0\u73b0\u4fe1\u606f\u4e0d\u80fd\u4e3a\u7a7a", info);
        }
    }

    /**
     * Every failure is delivered on the main thread through runOnMainThread; a valid id goes to
     * ServerApi.queryCashOutOrder, and OrderQueryCallback turns the response into a
     * CashOutOrderInfo or an error.
     */
    public static void queryCashOutOrder(final String orderId, final OnQueryCashOutOrderListener orderListener) {
        // An empty id, or one that does not fully match, reports 13002 without any network call.
        if (TextUtils.isEmpty(orderId) || !orderId.matches("")) {
            ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (orderListener != null) {
                        orderListener.onFailed(13002, "", orderId);
                    }
                }
            });
        }
        else if (!NetworkUtils.isNetworkAvailable(ZeusSDK.getInstance().getContext())) {
            ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (orderListener != null) {
                        orderListener.onFailed(-4, "", orderId);
                    }
                }
            });
        }
        else {
            ServerApi.queryCashOutOrder(orderId, new OrderQueryCallback(orderListener, orderId));
        }
    }

    /**
     * Package-private fetch shared by queryCashOutHistory and CashOutResponseCallback. It calls
     * the listener straight from the RequestCallback, without switching to the main thread, and it
     * neither reads nor writes the cache.
     */
    static void requestCashOutHistory(final OnQueryCashOutHistoryListener historyListener) {
        ServerApi.queryCashOutHistory(new RequestCallback() {
            @Override
            public void onSuccess(final String json) {
                // The body must be a JSON array of objects with an order id, "amount" and "date".
                // Entries with an empty id or an amount of zero or less are skipped. Example: two
                // entries with amounts 0 and 5 yield a one-element list. An empty body, a parse
                // error or a list left empty all report 13006.
                if (!TextUtils.isEmpty(json)) {
                    try {
                        final JSONArray array = new JSONArray(json);
                        if (array.length() > 0) {
                            final List<CashOutOrderInfo> list = new ArrayList<CashOutOrderInfo>();
                            for (int i = 0; i < array.length(); ++i) {
                                final JSONObject object = array.getJSONObject(i);
                                // getString and getInt throw JSONException when a key is missing,
                                // and that abandons the whole array rather than one entry.
                                final String orderNo = object.getString("");
                                final int amount = object.getInt("amount");
                                final String date = object.getString("date");
                                if (!TextUtils.isEmpty(orderNo) && amount > 0) {
                                    final CashOutOrderInfo info = new CashOutOrderInfo();
                                    info.setOrderId(orderNo);
                                    info.setCash(amount);
                                    info.setDate(date);
                                    list.add(info);
                                }
                            }
                            if (list.size() > 0) {
                                LogUtils.d(CashOutManager.TAG, "[query cash history success] " + list);
                                if (historyListener != null) {
                                    historyListener.onSuccess(list);
                                }
                                // The return skips the failure report below, which every other
                                // path reaches.
                                return;
                            }
                        }
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                LogUtils.w(CashOutManager.TAG, "[query cash history failed] ");
                if (historyListener != null) {
                    historyListener.onFailed(13006, "query failed.");
                }
            }
            
            @Override
            public void onFailed(final int code, final String msg) {
                // Server errors become 13006; the original code and message reach only the log.
                LogUtils.w(CashOutManager.TAG, "[query cash history failed] code=" + code + ",msg=" + msg);
                if (historyListener != null) {
                    historyListener.onFailed(13006, "query failed.");
                }
            }
        });
    }

    /**
     * Reads today's counter; CashOutRequestTask compares it with 5 and writes the incremented
     * value back through saveDailyCount.
     */
    public static int getDailyCount() {
        final String key = "" + DateUtils.getDateOfYearMonthDay(System.currentTimeMillis());
        return ZeusCache.getInstance().getInt(key);
    }

    /**
     * Every outcome is delivered on the main thread. A non-empty cache is returned without a
     * network check or a refresh, and it is replaced only by a later successful fetch, such as the
     * one after a successful cash-out.
     */
    public static void queryCashOutHistory(final OnQueryCashOutHistoryListener historyListener) {
        if (CashOutManager.cachedHistory != null && CashOutManager.cachedHistory.size() > 0) {
            ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (historyListener != null) {
                        historyListener.onSuccess(CashOutManager.cachedHistory);
                    }
                }
            });
        }
        else if (!NetworkUtils.isNetworkAvailable(ZeusSDK.getInstance().getContext())) {
            ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (historyListener != null) {
                        historyListener.onFailed(-4, "");
                    }
                }
            });
        }
        else {
            CashOutManager.requestCashOutHistory(new OnQueryCashOutHistoryListener() {
                @Override
                public void onFailed(final int code, final String msg) {
                    ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (historyListener != null) {
                                // Passes on the message from requestCashOutHistory under code
                                // 13006.
                                historyListener.onFailed(13006, msg);
                            }
                        }
                    });
                }
                
                @Override
                public void onSuccess(final List<CashOutOrderInfo> list) {
                    // The cache is stored on the callback's thread, before the delivery to the
                    // main thread.
                    CashOutManager.cachedHistory = list;
                    ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (historyListener != null) {
                                historyListener.onSuccess(list);
                            }
                        }
                    });
                }
            });
        }
    }
}
