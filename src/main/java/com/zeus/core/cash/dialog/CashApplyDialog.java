/*
 * Collects a real name and a payment account, then hands both to an ApplyListener on submit. The
 * layout and every view are looked up by resource name in the host package at runtime, so those
 * names must exist there. Input filters on the two fields reject bad typing and pastes as they
 * happen, so the submit button only checks that neither field is empty. A help button opens a
 * CashInfoTipsDialog.
 */
package com.zeus.core.cash.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.zeus.core.ui.dialog.BaseDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 提现 - 填写支付宝帐号和真实姓名对话框
 */
public class CashApplyDialog extends BaseDialog {
    /**
     * 真实姓名输入框
     */
    private EditText nameEdit;
    /**
     * 支付宝帐号输入框
     */
    private EditText accountEdit;
    /**
     * 回调
     */
    private ApplyListener listener;
    /**
     * 提示对话框
     */
    private CashInfoTipsDialog infoDialog;

    /**
     * The tips dialog is created once here and reused on every help tap, rather than rebuilt in
     * onCreate.
     */
    public CashApplyDialog(Context context, ApplyListener listener) {
        super(context, false);
        this.listener = listener;
        this.infoDialog = new CashInfoTipsDialog(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View contentView = LayoutInflater.from(mContext).inflate(
                mContext.getResources().getIdentifier("zeus_dialog_cash_apply_info", "layout", mContext.getPackageName()), null, false);
        setContentView(contentView);

        // 关闭按钮
        ImageView closeBtn = contentView.findViewById(mContext.getResources().getIdentifier("zeus_dialog_cash_apply_info_close", "id", mContext.getPackageName()));
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // 帮助提示按钮
        contentView.findViewById(mContext.getResources().getIdentifier("zeus_dialog_cash_apply_info_help", "id", mContext.getPackageName()))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Skipped while the tips dialog is already up, so repeated taps do not
                        // stack copies.
                        if (infoDialog != null && !infoDialog.isShowing()) {
                            infoDialog.show();
                        }
                    }
                });

        nameEdit = contentView.findViewById(mContext.getResources().getIdentifier("zeus_dialog_cash_apply_info_name", "id", mContext.getPackageName()));
        // Returning "" from an InputFilter drops the whole inserted text, and returning null keeps
        // it unchanged, so each check here either rejects the entire insertion or lets it through
        // as is.
        nameEdit.setFilters(new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        String text = source.toString();
                        if (TextUtils.isEmpty(text)) {
                            return "";
                        }
                        // Only CJK ideographs (main block, Extension A, compatibility block) and
                        // the middle dot are allowed, and the whole source text must match; e.g.
                        // pasting a name with a Latin letter or a space inserts nothing.
                        Pattern pattern = Pattern.compile("[\\u4E00-\\u9FFF\\u3400-\\u4DBF\\uF900-\\uFAFF\\·]+");
                        // 对整个字符串进行验证
                        Matcher matcher = pattern.matcher(text);
                        if (!matcher.matches()) {
                            return "";
                        }

                        String destText = dest.toString();
                        if (!TextUtils.isEmpty(destText)) {
                            int destLen = destText.length();
                            // Caps the name at 15 characters, counting the whole current text:
                            // with 13 already present, a 3-character insertion is rejected because
                            // 3 > 15 - 13.
                            if (text.length() > 15 - destLen) {
                                return "";
                            }
                            // Allows at most one middle dot: if both the insertion and the
                            // existing text contain one, the insertion is dropped.
                            Pattern dotPattern = Pattern.compile(".*[\\·].*");
                            Matcher dotMatcher = dotPattern.matcher(text);
                            Matcher dotDestMatcher = dotPattern.matcher(destText);
                            if (dotMatcher.matches() && dotDestMatcher.matches()) {
                                return "";
                            }
                        } else if (text.length() > 15 || Pattern.compile("[\\·].*").matcher(text).matches()) {
                            // With an empty field, the insertion alone must fit in 15 characters
                            // and must not begin with the middle dot, so a name cannot start with
                            // it.
                            return "";
                        }

                        return null;
                    }
                }
        });

        accountEdit = contentView.findViewById(mContext.getResources().getIdentifier("zeus_dialog_cash_apply_info_account", "id", mContext.getPackageName()));
        accountEdit.setFilters(new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        String text = source.toString();
                        if (TextUtils.isEmpty(text)) {
                            return "";
                        }
                        // Accounts may use only ASCII letters, digits, underscore, @, dot and
                        // hyphen; the whole inserted text is checked, and there is no length
                        // limit.
                        Pattern pattern = Pattern.compile("[0-9a-zA-Z_\\@\\.\\-]+");
                        // 对整个字符串进行验证
                        Matcher matcher = pattern.matcher(text);
                        if (!matcher.matches()) {
                            return "";
                        }

                        return null;
                    }
                }
        });

        // 提交按钮
        contentView.findViewById(mContext.getResources().getIdentifier("zeus_dialog_cash_apply_info_btn", "id", mContext.getPackageName()))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String name = nameEdit.getText().toString();
                        String account = accountEdit.getText().toString();
                        // The name is checked first, so an empty name is reported even when the
                        // account is also empty.
                        if (TextUtils.isEmpty(name)) {
                            Toast.makeText(v.getContext(), "请输入真实姓名", Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (TextUtils.isEmpty(account)) {
                            Toast.makeText(v.getContext(), "请输入支付宝账号", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Submitting does not dismiss this dialog; with no listener, the tap does
                        // nothing further.
                        if (listener != null) {
                            listener.submit(name, account);
                        }
                    }
                });
    }

    public interface ApplyListener {

        /**
         * 提交真实姓名和支付宝帐号
         */
        void submit(String name, String account);
    }
}
