// Stand-in for the vivo union SDK entry point (com.vivo.unionsdk.open.VivoUnionSDK): sign-in
// and billing without any vivo service. Sign-in answers a stand-in account (a cancel when a test calls
// setLoginCancelForTest(true)); real-name info
// answers "not certified"; pay answers cancelled (unpaid) unless a test calls
// setPaidForTest(true); missed orders are the paid orders not yet reported complete, so there are
// none unless a test made a pay answer paid. Answers come on the main thread. Each call is printed
// and kept in a list a test can read.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VivoUnionSDK {

    public static final String STAND_IN_NAME = "vivo_stand_in";
    public static final String STAND_IN_OPEN_ID = "stand_in_open_id";
    public static final String STAND_IN_AUTH_TOKEN = "stand_in_auth_token";

    /**
     * Every call, oldest first, as "method(args)".
     */
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    private static VivoAccountCallback sAccountCallback;
    private static MissOrderEventHandler sMissOrderEventHandler;
    private static boolean sPaidForTest = false;
    private static boolean sLoginCancelForTest = false;
    private static int sTransNo = 0;
    /**
     * Paid orders that reportOrderComplete has not yet named.
     */
    private static final List<OrderResultInfo> sOpenPaidOrders = Collections.synchronizedList(new ArrayList<OrderResultInfo>());

    /**
     * For tests only: true makes the next pay calls answer paid (code 0); false (the default)
     * makes them answer cancelled (code -1).
     */
    public static void setPaidForTest(boolean paid) {
        sPaidForTest = paid;
    }

    /**
     * For tests only: true makes the next login calls answer that the player cancelled; false (the
     * default) makes them answer the stand-in account.
     */
    public static void setLoginCancelForTest(boolean cancel) {
        sLoginCancelForTest = cancel;
    }

    /**
     * A copy of the calls kept so far.
     */
    public static List<String> getCalls() {
        synchronized (CALLS) {
            return new ArrayList<String>(CALLS);
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static void keep(String call) {
        System.out.println("vivo union stand-in: " + call);
        CALLS.add(call);
    }

    public static void initSdk(Context context, String appId, boolean debug) {
        keep("initSdk(" + appId + ", " + debug + ")");
    }

    public static void registerMissOrderEventHandler(Context context, MissOrderEventHandler handler) {
        keep("registerMissOrderEventHandler()");
        sMissOrderEventHandler = handler;
    }

    public static void getChannelInfo(final ChannelInfoCallback callback) {
        keep("getChannelInfo()");
        post(new Runnable() {
            @Override
            public void run() {
                callback.onReadResult("");
            }
        });
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        keep("registerAccountCallback()");
        sAccountCallback = callback;
    }

    public static void jumpTo(VivoConstants.JumpType jumpType) {
        keep("jumpTo(" + jumpType + ")");
    }

    public static void getRealNameInfo(Activity activity, final VivoRealNameInfoCallback callback) {
        keep("getRealNameInfo()");
        post(new Runnable() {
            @Override
            public void run() {
                callback.onGetRealNameInfoSucc(false, 0);
            }
        });
    }

    public static void login(Activity activity) {
        keep("login()");
        final boolean cancel = sLoginCancelForTest;
        post(new Runnable() {
            @Override
            public void run() {
                if (sAccountCallback != null && cancel) {
                    sAccountCallback.onVivoAccountLoginCancel();
                } else if (sAccountCallback != null) {
                    sAccountCallback.onVivoAccountLogin(STAND_IN_NAME, STAND_IN_OPEN_ID, STAND_IN_AUTH_TOKEN);
                }
            }
        });
    }

    public static void payV2(Activity activity, final VivoPayInfo payInfo, final VivoPayCallback callback) {
        keep("payV2(" + payInfo + ")");
        final boolean paid = sPaidForTest;
        post(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    OrderResultInfo order = new OrderResultInfo("stand_in_trans_" + (++sTransNo), payInfo.getCpOrderNo());
                    sOpenPaidOrders.add(order);
                    callback.onVivoPayResult(0, order);
                } else {
                    callback.onVivoPayResult(-1, new OrderResultInfo(null, payInfo.getCpOrderNo()));
                }
            }
        });
    }

    public static void queryMissOrderResult(String openId) {
        keep("queryMissOrderResult(" + openId + ")");
        post(new Runnable() {
            @Override
            public void run() {
                if (sMissOrderEventHandler != null) {
                    List<OrderResultInfo> missed;
                    synchronized (sOpenPaidOrders) {
                        missed = new ArrayList<OrderResultInfo>(sOpenPaidOrders);
                    }
                    sMissOrderEventHandler.process(missed);
                }
            }
        });
    }

    public static void reportOrderComplete(List<String> transNos, boolean isReOrder) {
        keep("reportOrderComplete(" + transNos + ", " + isReOrder + ")");
        synchronized (sOpenPaidOrders) {
            for (int i = sOpenPaidOrders.size() - 1; i >= 0; i--) {
                if (transNos != null && transNos.contains(sOpenPaidOrders.get(i).getTransNo())) {
                    sOpenPaidOrders.remove(i);
                }
            }
        }
    }

    /**
     * Asks the player, as the vivo exit dialog does.
     */
    public static void exit(Activity activity, final VivoExitCallback callback) {
        keep("exit()");
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitConfirm();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitCancel();
                    }
                })
                .show();
    }
}
