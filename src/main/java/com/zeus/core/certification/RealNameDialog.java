/*
 * Dialog that collects a real name and an ID card number, filters keystrokes so only allowed
 * characters reach the fields, and reports the outcome to a CertificationListener. onCreate
 * inflates the layout by resource name, installs the input filters and a text watcher, and wires
 * the close and confirm buttons. onContentChanged sizes the window to a fixed 19:17 shape. Confirm
 * checks the ID locally with IdCardUtils, then either succeeds at once or submits through
 * RealNameCertification.submitCertification and reports the server's result. The verified flag,
 * set once the local check passes, keeps the close button from reporting failure afterwards.
 */
package com.zeus.core.certification;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zeus.core.ZeusSDK;
import com.zeus.core.callback.Callback;
import com.zeus.core.d.login.LoginManager;
import com.zeus.core.ui.dialog.BaseDialog;
import com.zeus.core.utils.LogUtils;
import com.zeus.core.utils.SensitiveWordUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RealNameDialog extends BaseDialog {

    private static final String TAG = RealNameDialog.class.getName();

    /**
     * Receives the dialog's result; on success playerAge is either the age computed locally or the
     * age returned by the server.
     */
    public interface CertificationListener {

        void onCertificationSuccess(String realName, String idCard, int playerAge);

        void onCertificationFailed();
    }

    private CertificationListener listener;
    private EditText nameField;
    private EditText idField;
    /**
     * Word dictionary loaded from resources; it is set to null whenever the dialog is dismissed,
     * and both the name filter and the watcher check for null before using it.
     */
    private SensitiveWordUtils sensitiveWordUtils;
    /**
     * Becomes true once an ID passes the local age check and is never reset, so a later close does
     * not report failure.
     */
    private boolean verified;

    public RealNameDialog(Context context) {
        this(context, false);
    }

    public RealNameDialog(Context context, boolean cancelable) {
        super(context, cancelable);
    }

    public RealNameDialog setCertificationListener(CertificationListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams wlp = window.getAttributes();
            // In landscape the height is 80% of the screen height and the width follows at 19:17;
            // for example, 1080 px gives 864 by 965 after integer truncation. In portrait the
            // width is 95% of the screen width and the height follows; for example, 1080 px gives
            // 1026 by 918.
            if (mLandscape) {
                int height = (int) (mContext.getResources().getDisplayMetrics().heightPixels * 0.8);
                int width = height * 19 / 17;
                wlp.width = width;
                wlp.height = height;
            } else {
                wlp.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.95);
                wlp.height = wlp.width * 17 / 19;
            }
            window.setAttributes(wlp);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getIdentifier returns 0 when a resource name is absent, and loading id 0 throws
        // Resources.NotFoundException, so every resource named here must exist in the app.
        sensitiveWordUtils = new SensitiveWordUtils(new HashSet<>(Arrays.asList(mContext.getResources().getStringArray(
                mContext.getResources().getIdentifier("zeus_sensitive_words", "array", mContext.getPackageName())))));
        final LinearLayout root = (LinearLayout) LayoutInflater.from(mContext)
                .inflate(mContext.getResources().getIdentifier(
                                "zeus_dialog_certification", "layout", mContext.getPackageName())
                        , null, false);
        setContentView(root);
        TextView content = root.findViewById(mContext.getResources().getIdentifier(
                "zeus_dialog_certification_content", "id", mContext.getPackageName()));
        int contentResId;
        // One specific channel name selects an alternative body text; every other channel gets the
        // default one.
        if ("ysdk".equals(ZeusSDK.getInstance().getChannelName())) {
            contentResId = mContext.getResources().getIdentifier("zeus_certification_content2", "string", mContext.getPackageName());
        } else {
            contentResId = mContext.getResources().getIdentifier("zeus_certification_content", "string", mContext.getPackageName());
        }
        String contentStr = mContext.getResources().getString(contentResId);
        String accentStr = mContext.getResources().getString(
                mContext.getResources().getIdentifier(
                        "zeus_certification_content_accent", "string", mContext.getPackageName()
                )
        );
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(contentStr);
        // The accent string is coloured only when it is found past the first character of the
        // body; when it is absent, indexOf gives -1 and the text is shown uncoloured.
        int startIndex = contentStr.indexOf(accentStr);
        if (startIndex > 0) {
            spannableStringBuilder.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#FC9336")),
                    startIndex, startIndex + accentStr.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        content.setText(spannableStringBuilder);
        nameField = root.findViewById(mContext.getResources()
                .getIdentifier("zeus_dialog_certification_name", "id", mContext.getPackageName()));
        // Returning an empty string from an InputFilter discards the incoming text, and returning
        // null keeps it unchanged, so each check below either drops the whole insertion or accepts
        // it.
        nameField.setFilters(new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        String in = source.toString();
                        if (TextUtils.isEmpty(in)) {
                            return "";
                        } else {
                            // 允许输入「·」，中间点
                            Pattern p = Pattern.compile("[\\u4E00-\\u9FFF\\u3400-\\u4DBF\\uF900-\\uFAFF\\·]+");
                            // The whole insertion must consist of characters from the listed CJK
                            // ideograph ranges and the middle dot; a single Latin letter or space
                            // rejects an entire pasted string.
                            Matcher m = p.matcher(in);
                            if (!m.matches()) {
                                return "";
                            }
                            // Insertions that contain a listed word on their own are dropped;
                            // words formed together with the existing text are stripped by the
                            // watcher below.
                            if (sensitiveWordUtils != null) {
                                if (sensitiveWordUtils.isContainsSensitiveWord(
                                        in, SensitiveWordUtils.maxMatchType)) {
                                    return "";
                                }
                            }
                            String destStr = dest.toString();
                            if (!TextUtils.isEmpty(destStr)) {
                                int destLen = destStr.length();
                                int inLen = in.length();
                                // Caps the name at 15 characters: with 14 already entered,
                                // inserting 2 gives 2 > 1, so the insertion is rejected.
                                if (inLen > 15 - destLen) {
                                    return "";
                                }
                                // Allows at most one middle dot: an insertion containing a dot is
                                // rejected when the existing text already has one.
                                p = Pattern.compile(".*[\\·].*");
                                m = p.matcher(in);
                                if (m.matches()) {
                                    m = p.matcher(destStr);
                                    if (m.matches()) {
                                        return "";
                                    }
                                }
                            } else {
                                // 第一个字符不允许是「·」
                                p = Pattern.compile("[\\·].*");
                                m = p.matcher(in);
                                if (m.matches()) {
                                    return "";
                                }
                            }
                            return null;
                        }
                    }
                }
        });
        nameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String in = s.toString();
                if (!TextUtils.isEmpty(in) && sensitiveWordUtils != null) {
                    // Replacing with an empty string strips any listed word present after the
                    // edit. setText runs this watcher again, and on that pass in equals out, which
                    // ends the loop.
                    String out = sensitiveWordUtils.replaceSensitiveWord(
                            in, SensitiveWordUtils.maxMatchType, "");
                    if (!in.equals(out)) {
                        nameField.setText(out);
                    }
                }
            }
        });
        idField = root.findViewById(mContext.getResources()
                .getIdentifier("zeus_dialog_certification_id", "id", mContext.getPackageName()));
        idField.setFilters(new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        String in = source.toString();
                        if (TextUtils.isEmpty(in)) {
                            return "";
                        } else {
                            // Only ASCII letters and digits pass; anything else drops the whole
                            // insertion.
                            Pattern p = Pattern.compile("[A-Za-z0-9]+");
                            Matcher m = p.matcher(in);
                            if (!m.matches()) {
                                return "";
                            }
                            String destStr = dest.toString();
                            int destLen = destStr.length();
                            int inLen = in.length();
                            // Caps the ID at 18 characters, counted from the field's existing
                            // length.
                            if (inLen > 18 - destLen) {
                                return "";
                            }
                            // 只有最后一位可以是字母
                            if (destLen < 17) {
                                p = Pattern.compile("[0-9]+");
                                // Only the characters that would land in positions 1 to 17 are
                                // tested as digits. With 16 present, inserting "5X" tests just "5"
                                // and is accepted, which puts the letter in position 18. With 10
                                // present, inserting "X" tests "X" and is rejected.
                                m = p.matcher(in.substring(0, Math.min(inLen, 17 - destLen)));
                                if (!m.matches()) {
                                    return "";
                                }
                            }
                            return null;
                        }
                    }
                }
        });

        ImageView close = root.findViewById(mContext.getResources()
                .getIdentifier("zeus_dialog_certification_close", "id", mContext.getPackageName()));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing reports failure only if no ID has passed the local check; after that,
                // the outcome comes from the confirm path.
                dismiss();
                sensitiveWordUtils = null;
                if (!verified && listener != null) {
                    listener.onCertificationFailed();
                }
            }
        });
        View enter = root.findViewById(mContext.getResources().getIdentifier("zeus_dialog_certification_enter", "id", mContext.getPackageName()));
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String realName = nameField.getText().toString();
                String idCard = idField.getText().toString();
                if (TextUtils.isEmpty(realName)) {
                    Toast.makeText(v.getContext(), "请输入真实姓名", Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(idCard)) {
                    Toast.makeText(v.getContext(), "请输入身份证号", Toast.LENGTH_LONG).show();
                } else {
                    // 校验
                    int age = IdCardUtils.calculateAge(idCard);
                    // A negative age from IdCardUtils.calculateAge means the ID failed the local
                    // check; the dialog stays open so the entry can be corrected.
                    if (age < 0) {
                        Toast.makeText(v.getContext(), "您的身份信息校验不通过，请重新填写", Toast.LENGTH_LONG).show();
                    } else {
                        LogUtils.d(TAG, "[age] " + age);
                        // Set before any network call, so closing the dialog while the request is
                        // pending does not report failure.
                        verified = true;
                        // When isNeedPackage is on and no one is logged in, the locally computed
                        // age is reported as success without contacting the server.
                        if (ZeusSDK.getInstance().isNeedPackage() && !LoginManager.isLoggedIn()) {
                            dismiss();
                            sensitiveWordUtils = null;
                            if (listener != null) {
                                listener.onCertificationSuccess(realName, idCard, age);
                            }
                            return;
                        }
                        // Otherwise the server decides: its callback arrives on the main thread
                        // through submitCertification, and the age it returns is reported in place
                        // of the local one.
                        RealNameCertification.submitCertification(realName, idCard, new Callback<Integer>() {
                            @Override
                            public void onSuccess(Integer data) {
                                dismiss();
                                sensitiveWordUtils = null;
                                if (listener != null) {
                                    listener.onCertificationSuccess(realName, idCard, data);
                                }
                            }

                            @Override
                            public void onFailed(int code, String message) {
                                // A server failure dismisses the dialog and reports failure, so
                                // another attempt needs a new dialog.
                                dismiss();
                                sensitiveWordUtils = null;
                                if (listener != null) {
                                    listener.onCertificationFailed();
                                }
                            }
                        });
                    }
                }
            }
        });
    }
}
