/*
 * A consent dialog whose text comes from named string resources. Phrases in the second item become
 * links that open the matching URL from PrivacyPolicyDialogInfo in one shared
 * PrivacyDetailsDialog. The start button dismisses the dialog and reports onAgree. The close icon
 * is shown only when isShowCancel is true; it opens an ExitConfirmDialog whose confirmation
 * dismisses this dialog and reports onRefuse. Both helper dialogs are built once in the
 * constructor, but the content is built in onCreate, so the listener only has to be set before the
 * user taps.
 */
package com.zeus.core.privacy;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zeus.core.dialog.exit.ExitConfirmDialog;
import com.zeus.core.ui.dialog.BaseDialog;
import com.zeus.core.utils.AppUtils;
import com.zeus.core.utils.LogUtils;
import com.zeus.core.utils.NetworkUtils;

public class PrivacyPolicyDialog extends BaseDialog {
    /**
     * Must be non-null: onCreate reads isShowCancel and the company name, and the link handlers
     * read the URLs, all without a null check.
     */
    private PrivacyPolicyDialogInfo privacyInfo;
    /**
     * One instance serves every link; openUrl reloads it rather than creating a new window per
     * click.
     */
    private PrivacyDetailsDialog detailsDialog;
    private ExitConfirmDialog refuseDialog;

    /**
     * May stay null; each callback site checks it, so an unset listener just means the choice is
     * not reported.
     */
    private PrivacyDialogListener listener;

    /**
     * Passes false to BaseDialog, so this form builds a dialog that is not cancelable.
     */
    public PrivacyPolicyDialog(Context context, PrivacyPolicyDialogInfo info) {
        this(context, false, info);
    }

    public PrivacyPolicyDialog(Context context, boolean isCancel, PrivacyPolicyDialogInfo info) {
        super(context, isCancel);
        privacyInfo = info;
        LogUtils.d(TAG, "[privacy info] " + privacyInfo);
        detailsDialog = new PrivacyDetailsDialog(context);
        refuseDialog = new ExitConfirmDialog(context);
        // Confirming the exit dialog dismisses and cancels this dialog first, then reports
        // onRefuse.
        refuseDialog.setOnExitConfirmListener(new ExitConfirmDialog.OnExitConfirmListener() {
            @Override
            public void onConfirm() {
                PrivacyPolicyDialog.this.dismiss();
                PrivacyPolicyDialog.this.cancel();
                if (null != listener) {
                    listener.onRefuse();
                }
            }
        });
    }

    /**
     * Offline, only a toast appears and nothing loads. Online, the details dialog is dismissed,
     * reloaded and shown again, so a second link tap replaces the first page in the same window.
     * An empty URL is skipped by loadUrl, leaving the previous or a blank page visible.
     */
    private void openUrl(String url) {
        boolean isConnected = NetworkUtils.isNetworkAvailable(mContext);
        if (isConnected) {
            if (null != detailsDialog) {
                detailsDialog.dismiss();
                detailsDialog.loadUrl(url);
                detailsDialog.show();
            }
        } else {
            Toast.makeText(mContext, "无网络连接", Toast.LENGTH_SHORT).show();
        }
    }

    public void setListener(PrivacyDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Landscape uses 80% of the screen height and width 25/21 of that, for example 1080 high gives
     * 864 high and 1028 wide. Portrait uses 95% of the width and height 1.1 times that, for
     * example 1080 wide gives 1026 wide and 1128 high.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        Window wnd = getWindow();
        if (null != wnd) {
            WindowManager.LayoutParams lp = wnd.getAttributes();
            if (mLandscape) {
                lp.height = (int) (mContext.getResources().getDisplayMetrics().heightPixels * 0.8);
                lp.width = 25 * lp.height / 21;
            } else {
                lp.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.95);
                lp.height = lp.width * 22 / 20;
            }
            LogUtils.d(TAG, "[PrivacyPolicyDialog] lp.width=" + lp.width + ",lp.height=" + lp.height);
            LogUtils.d(TAG, "[PrivacyPolicyDialog] width=" + getContext().getResources().getDisplayMetrics().widthPixels + ",height=" + getContext().getResources().getDisplayMetrics().heightPixels);
            wnd.setAttributes(lp);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is inflated here rather than in the constructor, so none of this runs until
        // the dialog is first shown.
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        LinearLayout rootView = (LinearLayout) inflater.inflate(mContext.getResources()
                .getIdentifier("zeus_dialog_privacy_policy", "layout", mContext.getPackageName()), null, false);
        setContentView(rootView);
        View imgClose = rootView.findViewById(mContext.getResources()
                .getIdentifier("zeus_dialog_privacy_policy_close", "id", mContext.getPackageName()));
        // The close icon is hidden first and made visible only when the info asks for it, so by
        // default the user can only agree.
        imgClose.setVisibility(View.GONE);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != refuseDialog) {
                    if (!refuseDialog.isShowing()) {
                        refuseDialog.show();
                    }
                }
            }
        });
        if (privacyInfo.isShowCancel()) {
            imgClose.setVisibility(View.VISIBLE);
        }
        TextView tvContent = rootView.findViewById(mContext.getResources()
                .getIdentifier("zeus_dialog_privacy_policy_content", "id", mContext.getPackageName()));
        // The content format string receives two arguments, in order: the app name, then the
        // company name from the info.
        tvContent.setText(String.format(mContext.getResources().getString(mContext.getResources()
                .getIdentifier("zeus_privacy_policy_content", "string", mContext.getPackageName())), AppUtils.getAppName(mContext), privacyInfo.getCompanyName()));
        TextView tvItem1 = rootView.findViewById(mContext.getResources()
                .getIdentifier("zeus_dialog_privacy_policy_item_1", "id", mContext.getPackageName()));
        // Item 1 is formatted with one fixed argument written in code, not taken from resources or
        // the info.
        String item1 = String.format(mContext.getResources().getString(mContext.getResources()
                .getIdentifier("zeus_privacy_policy_item_1", "string", mContext.getPackageName())), "设备信息、文件存储。");
        tvItem1.setText(item1);
        TextView tvItem2 = rootView.findViewById(mContext.getResources()
                .getIdentifier("zeus_dialog_privacy_policy_item_2", "id", mContext.getPackageName()));
        String item2 = mContext.getResources()
                .getString(mContext.getResources()
                        .getIdentifier("zeus_privacy_policy_item_2", "string", mContext.getPackageName()));
        // Without LinkMovementMethod the TextView would draw the ClickableSpans but never deliver
        // taps to them.
        tvItem2.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableStringBuilder spanItem2 = new SpannableStringBuilder(item2);
        String user = mContext.getResources()
                .getString(mContext.getResources()
                        .getIdentifier("zeus_privacy_policy_user", "string", mContext.getPackageName()));
        // Only the first occurrence of each phrase is styled. The check is greater than zero, so a
        // phrase that is missing (-1) and a phrase at the very start (0) are both left plain. For
        // example, a 6-character phrase found at index 12 gets bold, underline, blue and click
        // spans over the range 12 to 18.
        int startUser = item2.indexOf(user);
        if (startUser > 0) {
            spanItem2.setSpan(new StyleSpan(Typeface.BOLD), startUser, startUser + user.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spanItem2.setSpan(new UnderlineSpan(), startUser, startUser + user.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spanItem2.setSpan(new ForegroundColorSpan(Color.parseColor("#10B3FF")), startUser, startUser + user.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spanItem2.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The URL is read from privacyInfo when the link is tapped, not when the span
                    // is built.
                    openUrl(privacyInfo.getUserProtocolUrl());
                }
            }, startUser, startUser + user.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        String privacy = mContext.getResources()
                .getString(mContext.getResources()
                        .getIdentifier("zeus_privacy_policy", "string", mContext.getPackageName()));
        int startPrivacy = item2.indexOf(privacy);
        if (startPrivacy > 0) {
            spanItem2.setSpan(new StyleSpan(Typeface.BOLD), startPrivacy, startPrivacy + privacy.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spanItem2.setSpan(new UnderlineSpan(), startPrivacy, startPrivacy + privacy.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spanItem2.setSpan(new ForegroundColorSpan(Color.parseColor("#10B3FF")), startPrivacy, startPrivacy + privacy.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spanItem2.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    openUrl(privacyInfo.getPrivacyPolicyUrl());
                }
            }, startPrivacy, startPrivacy + privacy.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // child
        String childUser = mContext.getResources()
                .getString(mContext.getResources()
                        .getIdentifier("zeus_privacy_policy_user_child", "string", mContext.getPackageName()));
        // The two child phrases follow the same pattern. Each lookup is an independent indexOf on
        // the plain item2 text, so if phrases overlap, their ranges receive stacked spans.
        int childStartUser = item2.indexOf(childUser);
        if (childStartUser > 0) {
            spanItem2.setSpan(new StyleSpan(Typeface.BOLD), childStartUser, childStartUser + childUser.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spanItem2.setSpan(new UnderlineSpan(), childStartUser, childStartUser + childUser.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spanItem2.setSpan(new ForegroundColorSpan(Color.parseColor("#10B3FF")), childStartUser, childStartUser + childUser.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spanItem2.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    openUrl(privacyInfo.getChildUserProtocolUrl());
                }
            }, childStartUser, childStartUser + childUser.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        String childPrivacy = mContext.getResources()
                .getString(mContext.getResources()
                        .getIdentifier("zeus_privacy_policy_child", "string", mContext.getPackageName()));
        int childStartPrivacy = item2.indexOf(childPrivacy);
        if (childStartPrivacy > 0) {
            spanItem2.setSpan(new StyleSpan(Typeface.BOLD), childStartPrivacy, childStartPrivacy + childPrivacy.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spanItem2.setSpan(new UnderlineSpan(), childStartPrivacy, childStartPrivacy + childPrivacy.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spanItem2.setSpan(new ForegroundColorSpan(Color.parseColor("#10B3FF")), childStartPrivacy, childStartPrivacy + childPrivacy.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spanItem2.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    openUrl(privacyInfo.getChildPrivacyPolicyUrl());
                }
            }, childStartPrivacy, childStartPrivacy + childPrivacy.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        tvItem2.setText(spanItem2);
        TextView tvTips = rootView.findViewById(mContext.getResources()
                .getIdentifier("zeus_dialog_privacy_policy_tips", "id", mContext.getPackageName()));
        String tipsStr = mContext.getResources()
                .getString(mContext.getResources()
                        .getIdentifier("zeus_privacy_policy_tips", "string", mContext.getPackageName()));
        String refuseStr = mContext.getResources()
                .getString(mContext.getResources()
                        .getIdentifier("zeus_privacy_policy_refuse_tips", "string", mContext.getPackageName()));
        SpannableStringBuilder tipsSpan = new SpannableStringBuilder(tipsStr);
        // The refusal phrase in the tips gets bold red styling but no click handler. As above, a
        // phrase at index 0 or a missing phrase stays unstyled.
        int start = tipsStr.indexOf(refuseStr);
        if (start > 0) {
            tipsSpan.setSpan(new StyleSpan(Typeface.BOLD), start, start + refuseStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tipsSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), start, start + refuseStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        tvTips.setText(tipsSpan);
        View btnEnter = rootView.findViewById(mContext.getResources()
                .getIdentifier("zeus_dialog_privacy_policy_start", "id", mContext.getPackageName()));
        // This only dismisses the dialog and reports onAgree; storing the consent is up to the
        // listener.
        btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (null != listener) {
                    listener.onAgree();
                }
            }
        });
    }

    /**
     * onAgree fires from the start button; onRefuse fires only after the exit confirmation, never
     * from the close icon directly.
     */
    public interface PrivacyDialogListener {
        void onAgree();

        void onRefuse();
    }
}
