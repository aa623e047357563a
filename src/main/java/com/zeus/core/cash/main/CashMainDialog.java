/*
 * Shows the withdrawal home screen: the user's nickname and ID from ZeusSDK, a copy-ID button, the
 * balance and a button that opens a WithdrawDialog. The WithdrawDialog is built in the constructor
 * with the same amount and items, and its finish callback closes this dialog, then forwards to the
 * caller's CashOutFinishListener. The back button follows the same close-then-notify path, so the
 * caller gets onFinish from either exit. A help button shows support contact details as a toast.
 */
package com.zeus.core.cash.main;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zeus.core.ZeusSDK;
import com.zeus.core.api.entity.CashOutItemInfo;
import com.zeus.core.internal.cashout.CashOutManager.CashOutFinishListener;
import com.zeus.core.feature.cashout.withdraw.dialog.WithdrawDialog;
import com.zeus.core.ui.dialog.BaseDialog;
import com.zeus.core.utils.ToastUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 提现首页
 */
public class CashMainDialog extends BaseDialog {
    /**
     * 提现金额
     */
    private int amount;
    /**
     * 提现列表项
     */
    private ArrayList<CashOutItemInfo> items;

    /**
     * 完成回调
     */
    private CashOutFinishListener finishCallback;
    /**
     * 提现对话框
     */
    private final WithdrawDialog withdrawDialog;

    /**
     * amount is an integer in hundredths of the shown currency unit; items is passed straight to
     * the WithdrawDialog and not read here.
     */
    public CashMainDialog(Context context, int amount, ArrayList<CashOutItemInfo> items,
                          CashOutFinishListener finishCallback) {
        super(context, context.getResources().getIdentifier("ZeusTransparentTheme", "style", context.getPackageName()), false);
        this.amount = amount;
        this.items = items;
        this.finishCallback = finishCallback;
        // Built here once, so every apply tap reopens the same WithdrawDialog with the amount and
        // item list given at construction.
        withdrawDialog = new WithdrawDialog(context, this.amount, this.items, new CashOutFinishListener() {
            @Override
            public void onFinish() {
                // dismiss() hides this dialog, and cancel() then also triggers any cancel
                // listener, before the finish callback runs; the callback is read from the outer
                // field, and a null one is skipped.
                dismiss();
                cancel();
                if (CashMainDialog.this.finishCallback != null) {
                    CashMainDialog.this.finishCallback.onFinish();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout contentView = (LinearLayout) LayoutInflater.from(mContext).inflate(mContext.getResources()
                .getIdentifier("zeus_dialog_cash_main", "layout", mContext.getPackageName()), null, false);
        setContentView(contentView);

        // 返回按钮
        contentView.findViewById(mContext.getResources().getIdentifier("zeus_dialog_cash_main_back", "id", mContext.getPackageName()))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same close-then-notify order as the WithdrawDialog finish path, so both
                        // exits look alike to the caller.
                        dismiss();
                        cancel();
                        if (finishCallback != null) {
                            finishCallback.onFinish();
                        }
                    }
                });
        // 帮助提示按钮
        contentView.findViewById(mContext.getResources().getIdentifier("zeus_dialog_cash_main_help", "id", mContext.getPackageName()))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtils.showToast("客服电话：0000-00000000\n客服邮箱：support@service.example");
                    }
                });

        // 用户头像
        ImageView headView = contentView.findViewById(mContext.getResources().getIdentifier("zeus_dialog_cash_main_user_head", "id", mContext.getPackageName()));

        // 用户昵称
        TextView nickNameView = contentView.findViewById(mContext.getResources().getIdentifier("zeus_dialog_cash_main_user_nickname", "id", mContext.getPackageName()));
        nickNameView.setText("昵称：" + ZeusSDK.getInstance().getUserName());


        // 用户ID
        TextView userIdView = contentView.findViewById(mContext.getResources().getIdentifier("zeus_dialog_cash_main_user_id", "id", mContext.getPackageName()));
        // Captured once as a final string when the view is built, so the copy button copies the ID
        // shown at that time.
        final String userId = String.valueOf(ZeusSDK.getInstance().getUserId());
        userIdView.setText("用户ID：" + userId);

        // 复制按钮
        contentView.findViewById(mContext.getResources().getIdentifier("zeus_dialog_cash_main_user_id_copy", "id", mContext.getPackageName()))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Copying is skipped when the ID text is empty; if the clipboard service
                        // is unavailable, nothing is copied and no toast is shown.
                        if (TextUtils.isEmpty(userId)) {
                            return;
                        }
                        ClipboardManager clipboardManager = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        if (clipboardManager != null) {
                            ClipData clipData = ClipData.newPlainText("text", userId);
                            clipboardManager.setPrimaryClip(clipData);
                            ToastUtils.showToast("复制成功");
                        }
                    }
                });

        // 提现金额
        TextView amountView = contentView.findViewById(mContext.getResources().getIdentifier("zeus_dialog_cash_main_amount", "id", mContext.getPackageName()));
        DecimalFormat df = new DecimalFormat("0.00"); //格式化小数
        // Divides by 100 as a float and formats with exactly two decimals: 1234 shows as "¥ 12.34"
        // and 5 as "¥ 0.05".
        amountView.setText("¥ " + df.format(this.amount / 100F));

        // 申请提现按钮
        contentView.findViewById(mContext.getResources().getIdentifier("zeus_dialog_cash_main_apply", "id", mContext.getPackageName()))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only one WithdrawDialog instance exists, and a tap while it is already
                        // showing does nothing.
                        if (withdrawDialog != null && !withdrawDialog.isShowing()) {
                            withdrawDialog.show();
                        }
                    }
                });
    }
}
