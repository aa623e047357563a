/*
 * Coordinates real-name verification. Callers ask for it through requestCertification, which
 * either answers at once from cached state or queues their listener and opens a dialog activity.
 * showCertificationDialog builds the RealNameDialog and passes its outcome to every queued
 * listener. The dialog submits entries through submitCertification, which relays the server's
 * answer to the main thread. On success the certified flag, age, name and ID number are written to
 * ZeusCache, and the getters read them back. A showing flag and the queued listener list are
 * static state shared by all calls and updated from the dialog callbacks.
 */
package com.zeus.core.certification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zeus.core.ZeusSDK;
import com.zeus.core.api.OnRealNameCertificationListener;
import com.zeus.core.api.activity.ZeusDialogActivity;
import com.zeus.core.cache.ZeusCache;
import com.zeus.core.callback.Callback;
import com.zeus.core.api2.ServerApi;
import com.zeus.core.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class RealNameCertification {

    private static final String TAG = "com.zeus.core.i.c";
    /**
     * Set true right after the dialog is shown and back to false in either dialog callback;
     * requestCertification reads it so it does not launch a second dialog activity while one is
     * up.
     */
    private static boolean dialogShowing;
    /**
     * Listeners waiting for the current certification round; each is told the outcome once and the
     * list is then cleared, so a listener added later waits for the next round.
     */
    private static List<OnRealNameCertificationListener> pendingListeners = new ArrayList<>(1);

    /**
     * On both outcomes, certificationEndListener runs before the queued listeners are notified.
     */
    public static void showCertificationDialog(final Activity activity, final CertificationEndListener certificationEndListener) {
        RealNameDialog realNameDialog = new RealNameDialog(activity);
        realNameDialog.setCertificationListener(new RealNameDialog.CertificationListener() {
            @Override
            public void onCertificationSuccess(String realName, String idCard, int playerAge) {
                LogUtils.d(TAG, "[real name certification success] " + playerAge);
                dialogShowing = false;
                // The certified flag is saved even when the age is negative; the age is stored
                // only when non-negative, so a negative value leaves any earlier cached age in
                // place.
                saveCertificationFlag(true);
                if (playerAge >= 0) {
                    savePlayerAge(playerAge);
                }
                // Both helpers skip empty values, and the ID is also skipped when IdCardUtils
                // rejects it, so the flag can be true with no stored name or ID.
                saveRealName(realName);
                saveIdCard(idCard);
                if (certificationEndListener != null) {
                    certificationEndListener.onCertificationEnd();
                }
                // Queued listeners are notified in the order they were added, then dropped.
                if (pendingListeners != null && pendingListeners.size() > 0) {
                    for (OnRealNameCertificationListener listener : pendingListeners) {
                        listener.onCertificationSuccess(playerAge);
                    }
                    pendingListeners.clear();
                }
            }

            @Override
            public void onCertificationFailed() {
                LogUtils.w(TAG, "[real name certification failed] ");
                dialogShowing = false;
                if (certificationEndListener != null) {
                    certificationEndListener.onCertificationEnd();
                }
                if (pendingListeners != null && pendingListeners.size() > 0) {
                    for (OnRealNameCertificationListener listener : pendingListeners) {
                        listener.onCertificationFailed();
                    }
                    pendingListeners.clear();
                }
            }
        });
        realNameDialog.show();
        dialogShowing = true;
    }

    /**
     * Returns immediately with the cached age when already certified, unless forceCertification
     * asks for a new round; otherwise it queues the listener and opens the dialog activity.
     */
    public static void requestCertification(OnRealNameCertificationListener listener, boolean forceCertification) {
        if (ZeusSDK.getInstance().isRealNameCertification() && !forceCertification) {
            int playerAge = ZeusSDK.getInstance().getPlayerAge();
            LogUtils.d(TAG, "[already real name certification] " + playerAge);
            if (listener != null) {
                listener.onCertificationSuccess(playerAge);
            }
        } else {
            if (listener != null) {
                // contains uses equals, so a listener that asks twice during one round is called
                // only once for its outcome.
                if (!pendingListeners.contains(listener)) {
                    pendingListeners.add(listener);
                }
            }
            ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Context context = ZeusSDK.getInstance().getContext();
                    // Nothing is launched without a context or while a dialog is flagged as
                    // showing; the listener queued above then receives the outcome of the dialog
                    // already open. FLAG_ACTIVITY_NEW_TASK is needed because the start comes from
                    // a Context that need not be an Activity.
                    if (context != null && !dialogShowing) {
                        Intent intent = new Intent();
                        intent.setClass(context, ZeusDialogActivity.class);
                        intent.putExtra("DIALOG_TYPE", 104);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Sends the name and ID to ServerApi.verifyRealName and hands either the age or the error code
     * and message to callback on the main thread; a null callback is allowed, and the result is
     * then only logged.
     */
    public static void submitCertification(String realName, String idCard, Callback<Integer> callback) {
        ServerApi.verifyRealName(realName, idCard, new Callback<Integer>() {
            @Override
            public void onSuccess(final Integer playerAge) {
                LogUtils.d(TAG, "[on RealNameCertificationRequest success] " + playerAge);
                ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess(playerAge);
                        }
                    }
                });
            }

            @Override
            public void onFailed(final int code, final String msg) {
                LogUtils.e(TAG, "[on RealNameCertificationRequest failed] code=" + code + ",msg=" + msg);
                ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFailed(code, msg);
                        }
                    }
                });
            }
        });
    }

    public static void saveRealName(String realName) {
        // Empty names are ignored, so a blank entry cannot overwrite a stored one.
        if (!TextUtils.isEmpty(realName)) {
            ZeusCache.getInstance().saveString("real_name_certification_name", realName);
        }
    }

    public static void saveIdCard(String idCard) {
        // The ID is stored only if it is non-empty and passes IdCardUtils.isValidIdCard; otherwise
        // the cache keeps its previous value.
        if (!TextUtils.isEmpty(idCard) && IdCardUtils.isValidIdCard(idCard)) {
            ZeusCache.getInstance().saveString("real_name_certification_id_card", idCard);
        }
    }

    public static void savePlayerAge(int age) {
        ZeusCache.getInstance().saveInt("core_player_age", age);
    }

    public static void saveCertificationFlag(boolean certified) {
        ZeusCache.getInstance().saveBoolean("core_real_name_certification", certified);
    }

    public static int getPlayerAge() {
        int age = ZeusCache.getInstance().getInt("core_player_age");
        LogUtils.d(TAG, "[age] " + age);
        return age;
    }

    public static boolean isRealNameCertification() {
        boolean isRealNameCertification = ZeusCache.getInstance().getBoolean("core_real_name_certification");
        LogUtils.d(TAG, "[isRealNameCertification] " + isRealNameCertification);
        return isRealNameCertification;
    }

    public static String getSavedIdCard() {
        return ZeusCache.getInstance().getString("real_name_certification_id_card");
    }

    /**
     * Called once when a dialog round ends, on success or failure, before the queued listeners are
     * notified.
     */
    public interface CertificationEndListener {
        void onCertificationEnd();
    }
}
