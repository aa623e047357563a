/*
 * Coordinates the cash-out UI and its state events. It can show the main dialog directly, guarded
 * so only one is open at a time, or start a dialog activity from the SDK's application context.
 * Cash-out progress is reported as local broadcasts on one shared action with an event_type extra.
 * A single static receiver picks these up and forwards them to the listener set by
 * setCashOutStateListener, so registerCashOutReceiver must run before a listener can be attached.
 */
package com.zeus.core.internal.cashout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.zeus.core.ZeusSDK;
import com.zeus.core.api.OnCashOutStateListener;
import com.zeus.core.api.activity.ZeusDialogActivity;
import com.zeus.core.api.entity.CashOutItemInfo;
import com.zeus.core.cash.main.CashMainDialog;
import com.zeus.core.cashout.receiver.CashOutStateReceiver;
import com.zeus.core.utils.LogUtils;

import java.util.ArrayList;

public class CashOutManager {
    private static final String TAG = CashOutManager.class.getName();
    private static Context context;
    /**
     * True from the moment a dialog is created until its finish callback runs; while true, further
     * showCashOutDialog calls do nothing.
     */
    private static boolean dialogShowing = false;
    public static CashOutStateReceiver receiver;

    public interface CashOutFinishListener {
        void onFinish();
    }

    public static void showCashOutDialog(Activity activity, int mode, ArrayList<CashOutItemInfo> itemList, final CashOutFinishListener listener) {
        if (!dialogShowing) {
            dialogShowing = true;
            new CashMainDialog(activity, mode, itemList, new CashOutFinishListener() {
                @Override
                public void onFinish() {
                    if (listener != null) {
                        listener.onFinish();
                    }
                    // The flag is cleared only after the caller's listener returns, so a listener
                    // that calls showCashOutDialog from onFinish is ignored. If the dialog never
                    // reports finish, no dialog can be shown again.
                    dialogShowing = false;
                }
            }).show();
        }
    }

    public static void startCashOutActivity(int mode, ArrayList<CashOutItemInfo> itemList) {
        Context appContext = ZeusSDK.getInstance().getContext();
        if (appContext != null) {
            Intent intent = new Intent();
            intent.setClass(appContext, ZeusDialogActivity.class);
            // The mode value travels under the CASH_OUT_AMOUNT key, so the activity reads the mode
            // from that extra.
            intent.putExtra("DIALOG_TYPE", 106);
            intent.putExtra("CASH_OUT_AMOUNT", mode);
            intent.putParcelableArrayListExtra("CASH_OUT_ITEM_LIST", itemList);
            // Needed because the activity is started from the application context, not from an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        }
    }

    /**
     * All three senders use the same action and differ only in event_type and extras; only the
     * failure event carries code and msg.
     */
    public static void sendCashOutRequestStart(Context context, CashOutItemInfo cashOutItemInfo, String cashOutOrderId) {
        Intent intent = new Intent();
        intent.setAction("cash_out_callback_action");
        intent.putExtra("event_type", "cash_out_request_start");
        intent.putExtra("extra_cash_out_info", cashOutItemInfo);
        intent.putExtra("extra_cash_out_order_id", cashOutOrderId);
        // Local broadcasts stay inside this app process and reach only receivers registered
        // through LocalBroadcastManager, such as the one in registerCashOutReceiver.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendCashOutFailed(Context context, int code, String msg, CashOutItemInfo cashOutItemInfo, String cashOutOrderId) {
        Intent intent = new Intent();
        intent.setAction("cash_out_callback_action");
        intent.putExtra("event_type", "cash_out_failed");
        intent.putExtra("extra_cash_out_info", cashOutItemInfo);
        intent.putExtra("extra_cash_out_order_id", cashOutOrderId);
        intent.putExtra("extra_code", code);
        intent.putExtra("extra_msg", msg);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendCashOutSuccess(Context context, CashOutItemInfo cashOutItemInfo, String cashOutOrderId) {
        Intent intent = new Intent();
        intent.setAction("cash_out_callback_action");
        intent.putExtra("event_type", "cash_out_success");
        intent.putExtra("extra_cash_out_info", cashOutItemInfo);
        intent.putExtra("extra_cash_out_order_id", cashOutOrderId);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void registerCashOutReceiver(Context context) {
        // The context is stored even when a receiver already exists, and unregisterCashOutReceiver
        // later uses it.
        CashOutManager.context = context;
        // At most one receiver is registered; repeat calls keep the existing one and its listener.
        if (context != null && receiver == null) {
            receiver = new CashOutStateReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("cash_out_callback_action");
            LocalBroadcastManager.getInstance(CashOutManager.context).registerReceiver(receiver, intentFilter);
            LogUtils.d(TAG, "[cash out listener receiver register] ");
        }
    }

    public static void unregisterCashOutReceiver() {
        if (!(context == null || receiver == null)) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
            LogUtils.d(TAG, "[cash out listener receiver unregister] ");
        }
        // Cleared even when nothing was unregistered, so the next register call always creates a
        // new receiver, which has no state listener until setCashOutStateListener is called again.
        receiver = null;
    }

    public static void setCashOutStateListener(OnCashOutStateListener listener) {
        // Does nothing before registration, so the listener is dropped if it is set too early.
        if (receiver != null) {
            receiver.setStateListener(listener);
        }
    }
}
