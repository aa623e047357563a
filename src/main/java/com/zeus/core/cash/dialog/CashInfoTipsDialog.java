/*
 * Shows a help picture on the transparent theme, with a close button that dismisses it;
 * CashApplyDialog opens it from its help button. The style, layout, view ids and drawable are all
 * resolved by name in the host package at runtime.
 */
package com.zeus.core.cash.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.zeus.core.ui.dialog.BaseDialog;

/**
 * 提现 - 获取支付宝帐号和真实姓名提示对话框
 */
public class CashInfoTipsDialog extends BaseDialog{

    public CashInfoTipsDialog(Context context) {
        super(context, context.getResources().getIdentifier("ZeusTransparentTheme", "style", context.getPackageName()), true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View contentView = LayoutInflater.from(mContext).inflate(mContext.getResources()
                .getIdentifier("zeus_dialog_cash_get_info_tips", "layout", mContext.getPackageName()), null, false);
        setContentView(contentView);

        // 图片
        ImageView imageView = contentView.findViewById(mContext.getResources().getIdentifier("zeus_dialog_cash_get_info_tips_img", "id", mContext.getPackageName()));
        // The picture is set in code rather than by the layout, so this drawable name must exist
        // in the host package.
        imageView.setImageResource(mContext.getResources().getIdentifier("zeus_ic_cash_get_info_tips", "drawable", mContext.getPackageName()));
        // 关闭按钮
        ImageView closeBtn = contentView.findViewById(mContext.getResources().getIdentifier("zeus_dialog_cash_get_info_tips_close", "id", mContext.getPackageName()));
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
