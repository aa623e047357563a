/*
 * Takes everything from the IndulgenceInfo given at construction and builds the views from named
 * resources in onCreate. Each button dismisses the dialog first and then calls one DialogListener
 * method. A text view whose text is empty is hidden rather than left blank.
 */
package com.zeus.core.indulgence;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zeus.core.privacy.PrivacyDetailsDialog;
import com.zeus.core.ui.dialog.BaseDialog;
import com.zeus.core.utils.NetworkUtils;

/**
 * 防沉迷提示对话框
 * <p>
 * Shows the content, tips, play-time tips and a link to the anti-addiction policy. The certify and
 * update buttons are only shown when the info allows them; the confirm button ends the dialog
 * through DialogListener.cancel. It cannot be cancelled with the back key.
 */
public class IndulgenceDialog extends BaseDialog {

    private IndulgenceInfo info;
    /**
     * Optional. Each button checks it for null when clicked, so with no listener set the buttons
     * only dismiss the dialog.
     */
    private DialogListener listener;

    public IndulgenceDialog(Activity activity, IndulgenceInfo info) {
        super(activity, false);
        // A null info is replaced by a blank one. Then every text and the policy link are hidden
        // and both flags are false, which leaves only the confirm button.
        this.info = info != null ? info : new IndulgenceInfo();
    }

    /**
     * Returns the dialog so calls can be chained.
     */
    public IndulgenceDialog setDialogListener(DialogListener listener) {
        this.listener = listener;
        return this;
    }

    private int getId(String name) {
        return mContext.getResources().getIdentifier(name, "id", mContext.getPackageName());
    }

    /**
     * Hides the view when the text is null or empty. Otherwise it sets the text and leaves
     * visibility as the layout declares it.
     */
    private void setTextOrHide(View root, String idName, String text) {
        TextView textView = root.findViewById(getId(idName));
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = LayoutInflater.from(mContext).inflate(mContext.getResources()
                .getIdentifier("zeus_dialog_indulgence", "layout", mContext.getPackageName()), null, false);
        setContentView(root);

        setTextOrHide(root, "zeus_dialog_indulgence_content", info.getContent());
        setTextOrHide(root, "zeus_dialog_indulgence_tips", info.getTips());
        setTextOrHide(root, "zeus_dialog_indulgence_play_time_tips", info.getPlayTimeTips());

        // 防沉迷政策
        View policy = root.findViewById(getId("zeus_dialog_indulgence_policy"));
        if (TextUtils.isEmpty(info.getPolicyUrl())) {
            policy.setVisibility(View.GONE);
        } else {
            policy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks connectivity first, because the policy page is loaded from the url.
                    if (NetworkUtils.isNetworkAvailable(mContext)) {
                        new PrivacyDetailsDialog(mContext).loadUrl(info.getPolicyUrl()).show();
                    } else {
                        Toast.makeText(mContext, "无网络连接", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        // 去实名认证
        View certify = root.findViewById(getId("zeus_dialog_indulgence_certify"));
        // The click listener is attached even when the button is hidden; a view that is GONE
        // receives no clicks.
        certify.setVisibility(info.isCanCertify() ? View.VISIBLE : View.GONE);
        certify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every button dismisses the dialog before its listener method runs.
                dismiss();
                if (listener != null) {
                    listener.onCertify();
                }
            }
        });

        // 更新实名
        View update = root.findViewById(getId("zeus_dialog_indulgence_update"));
        update.setVisibility(info.isCanUpdateCertification() ? View.VISIBLE : View.GONE);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onUpdate();
                }
            }
        });

        // 确定
        root.findViewById(getId("zeus_dialog_indulgence_confirm")).setOnClickListener(new View.OnClickListener() {
            // Confirm reports cancel, the same callback used for closing the dialog.
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.cancel();
                }
            }
        });
    }

    public interface DialogListener {

        /**
         * 去实名认证
         */
        void onCertify();

        /**
         * 更新实名认证
         */
        void onUpdate();

        /**
         * 关闭对话框
         */
        void cancel();
    }
}
