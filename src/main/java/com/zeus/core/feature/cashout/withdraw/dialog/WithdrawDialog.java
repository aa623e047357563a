/*
 * Keeps the sorted item list, the selected item and the latest apply dialog as instance state.
 * onCreate builds one row per item, and a click on a row sets the selection. The apply button
 * snapshots that selection and opens CashApplyDialog. Its submit callback then runs submitCashOut.
 * Two CashOutManager classes are used: the internal one sends the state broadcasts, and the
 * request one submits the cash-out. On failure this dialog stays open, so the player can retry,
 * and each retry gets a fresh trade number.
 */
package com.zeus.core.feature.cashout.withdraw.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zeus.core.api.OnCashOutListener;
import com.zeus.core.api.entity.CashOutInfo;
import com.zeus.core.api.entity.CashOutItemInfo;
import com.zeus.core.cash.dialog.CashApplyDialog;
import com.zeus.core.cash.dialog.CashTipsDialog;
import com.zeus.core.cash.dialog.LoadingDialog;
import com.zeus.core.cashout.order.TradeNoGenerator;
import com.zeus.core.cashout.request.CashOutManager;
import com.zeus.core.internal.cashout.CashOutManager.CashOutFinishListener;
import com.zeus.core.ui.dialog.BaseDialog;
import com.zeus.core.utils.LogUtils;
import com.zeus.core.utils.ToastUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 提现 - 选择提现档位对话框
 * <p>
 * Lists the cash-out items (available ones first, then by cash) and lets the player pick an
 * available one that the balance covers. Applying asks for the real name and Alipay account, then
 * submits the cash-out with a new trade number and reports start, success or failure as cash-out
 * state broadcasts. After a success the tips dialog is shown, and closing it ends the cash-out UI.
 * Amounts are in cents, like the balance on the main page.
 */
public class WithdrawDialog extends BaseDialog {
    private static final String TAG = WithdrawDialog.class.getName();
    /**
     * 余额
     */
    private int amount;
    /**
     * 提现档位
     */
    private ArrayList<CashOutItemInfo> items;
    /**
     * 完成回调
     */
    private CashOutFinishListener finishListener;
    /**
     * 选中的档位
     */
    private CashOutItemInfo selectedItem;
    /**
     * Holds one view per item in sorted order, so selectItem can clear every highlight before it
     * marks the new one.
     */
    private final ArrayList<TextView> itemViews = new ArrayList<>();
    /**
     * Created once and reused for every submission. It is shown while the request runs and
     * dismissed in both result callbacks.
     */
    private LoadingDialog loadingDialog;
    /**
     * 填写姓名和帐号对话框
     */
    private CashApplyDialog applyDialog;

    public WithdrawDialog(Context context, int amount, ArrayList<CashOutItemInfo> items, CashOutFinishListener finishListener) {
        super(context, true);
        this.amount = amount;
        // Copies the list so that sorting does not reorder the caller's list. A null list becomes
        // an empty one, which shows no rows; pressing apply then only shows the "choose an amount"
        // toast.
        this.items = items != null ? new ArrayList<>(items) : new ArrayList<CashOutItemInfo>();
        // Uses CashOutItemInfo's natural order, and the rows on screen follow it.
        Collections.sort(this.items);
        this.finishListener = finishListener;
        this.loadingDialog = new LoadingDialog(context);
    }

    private int getId(String name) {
        // Resolves view ids by name at runtime, so the host package's layout must define these
        // names. getIdentifier returns 0 when a name is missing.
        return mContext.getResources().getIdentifier(name, "id", mContext.getPackageName());
    }

    private static String formatCash(int cents) {
        // Converts cents to yuan with two decimals. For example, 150 gives 1.50 and 5 gives 0.05.
        return new DecimalFormat("0.00").format(cents / 100F);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent, so the layout params of the layout's root are not applied.
        View contentView = LayoutInflater.from(mContext).inflate(mContext.getResources()
                .getIdentifier("zeus_dialog_cash_withdraw", "layout", mContext.getPackageName()), null, false);
        setContentView(contentView);

        // 关闭按钮
        contentView.findViewById(getId("zeus_dialog_cash_withdraw_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 余额
        TextView amountView = contentView.findViewById(getId("zeus_dialog_cash_withdraw_amount"));
        amountView.setText("可提现余额：¥ " + formatCash(amount));

        // 提现档位
        LinearLayout itemsLayout = contentView.findViewById(getId("zeus_dialog_cash_withdraw_items"));
        // 10dp in pixels, truncated. At density 3.0 this gives 30.
        int padding = (int) (10 * mContext.getResources().getDisplayMetrics().density);
        for (final CashOutItemInfo item : items) {
            final TextView itemView = new TextView(mContext);
            itemView.setText("¥ " + formatCash(item.getCash()));
            itemView.setGravity(Gravity.CENTER);
            itemView.setPadding(padding, padding, padding, padding);
            // Unavailable items are greyed out but remain clickable, so a click on one can explain
            // why with a toast.
            itemView.setTextColor(item.isState() ? Color.BLACK : Color.GRAY);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Availability is checked before the balance. With a balance of 500 and an
                    // item of 1000, 余额不足 appears only if the item is available.
                    if (!item.isState()) {
                        ToastUtils.showToast("该档位暂不可提现");
                    } else if (item.getCash() > amount) {
                        ToastUtils.showToast("余额不足");
                    } else {
                        selectItem(item, itemView);
                    }
                }
            });
            itemViews.add(itemView);
            itemsLayout.addView(itemView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        // 申请提现按钮
        contentView.findViewById(getId("zeus_dialog_cash_withdraw_apply")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedItem == null) {
                    ToastUtils.showToast("请选择提现金额");
                    return;
                }
                // Snapshots the selection at the moment apply is pressed. The submit callback uses
                // this snapshot, not the field.
                final CashOutItemInfo item = selectedItem;
                // A new apply dialog is created on each press. The field keeps only the latest
                // one, which is the one submitCashOut dismisses.
                applyDialog = new CashApplyDialog(mContext, new CashApplyDialog.ApplyListener() {
                    @Override
                    public void submit(String name, String account) {
                        submitCashOut(item, name, account);
                    }
                });
                applyDialog.show();
            }
        });
    }

    private void selectItem(CashOutItemInfo item, TextView itemView) {
        selectedItem = item;
        // Clears every row first, so only the chosen row stays highlighted.
        for (TextView view : itemViews) {
            view.setBackgroundColor(Color.TRANSPARENT);
        }
        itemView.setBackgroundColor(Color.parseColor("#FFE0B2"));
    }

    /**
     * 提交提现
     */
    private void submitCashOut(final CashOutItemInfo item, String name, String account) {
        // Closes the name and account dialog before the request starts.
        if (applyDialog != null) {
            applyDialog.dismiss();
        }
        // A fresh trade number for each submission. The same value goes to the log, the start
        // broadcast, the request and the result broadcast, so they can be matched up.
        final String orderId = TradeNoGenerator.generateTradeNo();
        LogUtils.d(TAG, "[withdraw] item=" + item + ",orderId=" + orderId);
        // Sent before the request, so listeners receive a start broadcast even when the request
        // later fails.
        com.zeus.core.internal.cashout.CashOutManager.sendCashOutRequestStart(mContext, item, orderId);
        CashOutInfo info = new CashOutInfo();
        info.setAccount(account);
        info.setRealName(name);
        info.setOrderId(orderId);
        // Only the item's cash is sent. The balance shown in this dialog is not part of the
        // request.
        info.setCash(item.getCash());
        info.setReason("提现");
        loadingDialog.show();
        CashOutManager.submitCashOut(info, new OnCashOutListener() {
            @Override
            public void onSuccess(CashOutInfo info) {
                loadingDialog.dismiss();
                com.zeus.core.internal.cashout.CashOutManager.sendCashOutSuccess(mContext, item, orderId);
                CashTipsDialog tipsDialog = new CashTipsDialog(mContext);
                // This dialog stays open behind the tips dialog. It closes, and finishListener
                // runs, only when the tips dialog is dismissed.
                tipsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dismiss();
                        if (finishListener != null) {
                            finishListener.onFinish();
                        }
                    }
                });
                tipsDialog.show();
            }

            @Override
            public void onFailed(int code, String msg, CashOutInfo info) {
                loadingDialog.dismiss();
                LogUtils.w(TAG, "[withdraw failed] code=" + code + ",msg=" + msg);
                com.zeus.core.internal.cashout.CashOutManager.sendCashOutFailed(mContext, code, msg, item, orderId);
                // Shows the server's message when there is one. Otherwise it shows a generic text
                // with the code; for example, code 500 with an empty message shows 提现失败(500).
                ToastUtils.showToast(TextUtils.isEmpty(msg) ? "提现失败(" + code + ")" : msg);
            }
        });
    }
}
