/*
 * A static entry point that records privacy consent as one boolean in ZeusCache and shows consent
 * UI. showPolicy and showPolicyWithCallback do not build the dialog themselves: they keep the
 * listener or callback in static fields and start ZeusDialogActivity with dialog type 102.
 * showPolicyDialog builds PrivacyPolicyDialog with URLs taken from policyInfo or, when empty, from
 * ZeusSDK. Its listener saves the answer, notifies and clears the stored listeners, and on refusal
 * finishes the activity and exits the app. dialogShowing is set after show and cleared on either
 * answer, so requests made in between only replace the stored listener.
 */
package com.zeus.core.privacy;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.zeus.core.ZeusSDK;
import com.zeus.core.api.activity.ZeusDialogActivity;
import com.zeus.core.api.entity.PrivacyPolicyInfo;
import com.zeus.core.api.policy.OnPrivacyPolicyListener;
import com.zeus.core.cache.ZeusCache;
import com.zeus.core.utils.AppUtils;
import com.zeus.core.utils.LogUtils;
import com.zeus.core.utils.NetworkUtils;

public class PrivacyPolicyManager {
    private static final String TAG = "com.zeus.core.h.d";
    /**
     * The only cache key used: saveAgreement writes it and isAgreed reads it.
     */
    private static final String CacheKey = "core_privacy_policy_is_agree";
    /**
     * Set by showPolicy and cleared after the first answer, so each stored listener is notified
     * once.
     */
    private static OnPrivacyPolicyListener policyListener;
    private static PrivacyPolicyInfo policyInfo;
    //页面是否已显示
    private static boolean dialogShowing;
    /**
     * Set by showPolicyWithCallback and fired and cleared only on agreement; on refusal the app
     * exits without calling it.
     */
    private static PolicyEndCallback endCallback;

    public static boolean isAgreed() {
        boolean isAgree = ZeusCache.getInstance().getBoolean(CacheKey);
        LogUtils.d(TAG, "[is agree privacy policy] " + isAgree);
        return isAgree;
    }

    /**
     * Returns true only when consent is not yet stored and isCancel is false; stored consent or
     * isCancel true both give false.
     */
    public static boolean canShowPolicy(boolean isCancel) {
        boolean canShow = false;
        if (!isAgreed()) {
            canShow = !isCancel;
            LogUtils.d(TAG, "[can show privacy policy] " + canShow);
        }
        return canShow;
    }

    public static void saveAgreement(boolean isAgreed) {
        ZeusCache.getInstance().saveBoolean(CacheKey, isAgreed);
    }

    /**
     * With stored consent, onAccept fires at once; with a null activity, onRefuse fires. Otherwise
     * a non-null listener replaces the stored one (a null one keeps the previous), and the
     * activity is started unless a dialog is already showing.
     */
    public static void showPolicy(Activity activity, boolean isCancel, OnPrivacyPolicyListener listener) {
        if (isAgreed()) {
            if (null != listener) {
                listener.onAccept();
            }
            return;
        }
        if (null != activity) {
            if (null != listener) {
                policyListener = listener;
            }
            if (!dialogShowing) {
                Intent intent = new Intent();
                intent.setClass(activity, ZeusDialogActivity.class);
                intent.putExtra("DIALOG_TYPE", 102);
                intent.putExtra("PRIVACY_POLICY_SHOW_CANCEL", isCancel);
                // NEW_TASK lets the dialog activity start even when the caller's context is not an
                // ordinary activity task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        } else {
            if (null != listener) {
                listener.onRefuse();
            }
        }
    }

    /**
     * Ends at once through the callback when the activity is null, consent is stored, or
     * canShowPolicy is false. So the dialog is requested only when isCancel is false, yet the
     * cancel extra sent is always true.
     */
    public static void showPolicyWithCallback(Activity activity, boolean isCancel, PolicyEndCallback callback) {
        if (null == activity
                || isAgreed()
                || !canShowPolicy(isCancel)) {
            if (null != callback) {
                callback.OnPrivacyPolicyEnd();
            }
            return;
        }
        if (null != callback) {
            endCallback = callback;
        }
        if (!dialogShowing) {
            Intent intent = new Intent();
            intent.setClass(activity, ZeusDialogActivity.class);
            intent.putExtra("DIALOG_TYPE", 102);
            intent.putExtra("PRIVACY_POLICY_SHOW_CANCEL", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }

    public static void setPolicyInfo(PrivacyPolicyInfo info) {
        policyInfo = info;
    }

    /**
     * A missing URL and a missing network produce the same toast. Otherwise a new details dialog
     * is created for each call.
     */
    private static void showPolicyPage(Activity activity, String url) {
        if (null != activity) {
            if (TextUtils.isEmpty(url) || !NetworkUtils.isNetworkAvailable(activity)) {
                Toast.makeText(activity, "无网络连接", Toast.LENGTH_SHORT).show();
            } else {
                PrivacyDetailsDialog dialog = new PrivacyDetailsDialog(activity);
                dialog.loadUrl(url).show();
            }
        }
    }

    /**
     * Same resolution as the other page methods: a non-empty value from policyInfo wins, otherwise
     * the SDK-wide URL is used.
     */
    public static void showChildPrivacyPolicy(Activity activity) {
        String url = "";
        if (null != policyInfo && !TextUtils.isEmpty(policyInfo.getChildPrivacyPolicyUrl())) {
            url = policyInfo.getChildPrivacyPolicyUrl();
        } else {
            url = ZeusSDK.getInstance().getChildPrivacyPolicyUrl();
        }
        showPolicyPage(activity, url);
    }

    public static void showChildUserProtocol(Activity activity) {
        String url = "";
        if (null != policyInfo && !TextUtils.isEmpty(policyInfo.getChildUserProtocolUrl())) {
            url = policyInfo.getChildUserProtocolUrl();
        } else {
            url = ZeusSDK.getInstance().getChildUserProtocolUrl();
        }
        showPolicyPage(activity, url);
    }

    public static void showPrivacyPolicyPage(Activity activity) {
        String url = "";
        if (null != policyInfo && !TextUtils.isEmpty(policyInfo.getPrivacyPolicyUrl())) {
            url = policyInfo.getPrivacyPolicyUrl();
        } else {
            url = ZeusSDK.getInstance().getPrivacyPolicyUrl();
        }
        showPolicyPage(activity, url);
    }

    public static void showUserProtocol(Activity activity) {
        String url = "";
        if (null != policyInfo && !TextUtils.isEmpty(policyInfo.getUserProtocolUrl())) {
            url = policyInfo.getUserProtocolUrl();
        } else {
            url = ZeusSDK.getInstance().getUserProtocolUrl();
        }
        showPolicyPage(activity, url);
    }

    /**
     * Resolves each field from policyInfo when non-empty, otherwise from ZeusSDK. For example, an
     * empty privacy URL in policyInfo falls back to ZeusSDK's privacy policy URL.
     */
    public static void showPolicyDialog(Activity activity, boolean isCancel, PolicyEndCallback callback) {
        PrivacyPolicyDialogInfo info = new PrivacyPolicyDialogInfo();
        String userProtocolUrl = "";
        if (null != policyInfo && !TextUtils.isEmpty(policyInfo.getUserProtocolUrl())) {
            userProtocolUrl = policyInfo.getUserProtocolUrl();
        } else {
            userProtocolUrl = ZeusSDK.getInstance().getUserProtocolUrl();
        }
        info.setUserProtocolUrl(userProtocolUrl);

        String privacyPolicyUrl = "";
        if (null != policyInfo && !TextUtils.isEmpty(policyInfo.getPrivacyPolicyUrl())) {
            privacyPolicyUrl = policyInfo.getPrivacyPolicyUrl();
        } else {
            privacyPolicyUrl = ZeusSDK.getInstance().getPrivacyPolicyUrl();
        }
        info.setPrivacyPolicyUrl(privacyPolicyUrl);

        String childProtocolUrl = "";
        if (null != policyInfo && !TextUtils.isEmpty(policyInfo.getChildUserProtocolUrl())) {
            childProtocolUrl = policyInfo.getChildUserProtocolUrl();
        } else {
            childProtocolUrl = ZeusSDK.getInstance().getChildUserProtocolUrl();
        }
        info.setChildUserProtocolUrl(childProtocolUrl);

        String childPrivacyPolicyUrl = "";
        if (null != policyInfo && !TextUtils.isEmpty(policyInfo.getChildPrivacyPolicyUrl())) {
            childPrivacyPolicyUrl = policyInfo.getChildPrivacyPolicyUrl();
        } else {
            childPrivacyPolicyUrl = ZeusSDK.getInstance().getChildPrivacyPolicyUrl();
        }
        info.setChildPrivacyPolicyUrl(childPrivacyPolicyUrl);

        String companyName = "";
        if (null != policyInfo && !TextUtils.isEmpty(policyInfo.getCompanyName())) {
            companyName = policyInfo.getCompanyName();
        } else {
            companyName = ZeusSDK.getInstance().getCompanyName();
        }
        info.setCompanyName(companyName);

        boolean isCanCancel = isCancel;
        // Whenever policyInfo is set, its flag overrides the isCancel argument: isCancel true with
        // policyInfo.showCancel false still hides the close icon.
        if (null != policyInfo) {
            isCanCancel = policyInfo.isShowCancel();
        }
        info.setShowCancel(isCanCancel);

        // A new dialog is built on every call, using the constructor that makes it non-cancelable.
        PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(activity, info);
        dialog.setListener(new PrivacyPolicyDialog.PrivacyDialogListener() {
            @Override
            public void onAgree() {
                // On agreement, consent is saved, then the direct callback, the stored listener
                // and the stored endCallback are notified in that order. The listener and
                // endCallback are cleared so each fires at most once.
                dialogShowing = false;
                saveAgreement(true);
                if (null != callback) {
                    callback.OnPrivacyPolicyEnd();
                }
                if (null != policyListener) {
                    policyListener.onAccept();
                    policyListener = null;
                }
                if (null != endCallback) {
                    endCallback.OnPrivacyPolicyEnd();
                    endCallback = null;
                }
            }

            @Override
            public void onRefuse() {
                // Refusal stores false and notifies the direct callback and the stored listener,
                // but not endCallback, then ends the app.
                dialogShowing = false;
                saveAgreement(false);
                if (null != callback) {
                    callback.OnPrivacyPolicyEnd();
                }
                if (null != policyListener) {
                    policyListener.onRefuse();
                    policyListener = null;
                }
                // Activity.isDestroyed exists only from API 17, so on older devices the activity
                // is not finished here before exitApp.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (null != activity && !activity.isDestroyed()) {
                        activity.finish();
                    }
                }
                AppUtils.exitApp();
            }
        });
        dialog.show();
        // Set only after show; in this file only the two listener methods reset it, so a dialog
        // closed any other way leaves it true.
        dialogShowing = true;
    }

    public interface PolicyEndCallback {
        void OnPrivacyPolicyEnd();
    }
}
