/*
 * Shows a fixed tips layout whose single close button dismisses it; it uses BaseDialog's
 * two-argument constructor, so no theme is looked up by name, unlike the transparent dialogs
 * beside it.
 */
package com.zeus.core.cash.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.zeus.core.ui.dialog.BaseDialog;

/**
 * 提现 - 提示弹窗
 */
public class CashTipsDialog extends BaseDialog {

    public CashTipsDialog(Context context) {
        super(context, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View contentView = LayoutInflater.from(mContext).inflate(mContext.getResources()
                .getIdentifier("zeus_dialog_cash_tips", "layout", mContext.getPackageName()), null, false);
        setContentView(contentView);

        ImageView closeBtn = contentView.findViewById(mContext.getResources()
                .getIdentifier("zeus_dialog_cash_tips_close", "id", mContext.getPackageName()));
        // Closing is the only handled interaction; the dialog offers no callback to whoever shows
        // it.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
