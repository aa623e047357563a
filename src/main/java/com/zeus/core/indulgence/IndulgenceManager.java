/*
 * Enforces limits on play time and payments for minors, based on real-name certification and the
 * player age held by ZeusSDK. start() records the first tick time, loads the time and age rules,
 * and starts a one-minute timer that adds foreground wall-clock time to a cache entry keyed by day
 * and id card. startTimeCheck() starts a second one-minute timer that compares that entry and the
 * current hour with the rules and raises a dialog. checkPayAllowed() and recordPayAmount() gate
 * and tally spending in a cache entry keyed by month, and the public getters expose the same
 * limits. All state lives in static fields shared by the timer threads and the main thread, and
 * new dialogs are dropped while indulgenceDialogShowing is set.
 */
package com.zeus.core.indulgence;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zeus.core.PlatformImpl;
import com.zeus.core.ZeusSDK;
import com.zeus.core.api.OnRealNameCertificationListener;
import com.zeus.core.api.ZeusConfig;
import com.zeus.core.api.activity.ZeusDialogActivity;
import com.zeus.core.d.lifecycle.ActivityTracker;
import com.zeus.core.cache.ZeusCache;
import com.zeus.core.certification.IdCardUtils;
import com.zeus.core.certification.RealNameCertification;
import com.zeus.core.utils.AppUtils;
import com.zeus.core.utils.DateUtils;
import com.zeus.core.utils.LogUtils;
import com.zeus.core.utils.NumberUtils;
import com.zeus.user.UserImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 防沉迷管理器
 */
public final class IndulgenceManager {

    private static final String TAG = "com.zeus.core.e.d";
    /**
     * Receives the remaining daily play time in milliseconds after each foreground tick of the
     * play-time task; while it is null no update is sent.
     */
    private static RestTimeListener restTimeListener;
    /**
     * Set through setPlaying; while true the check task skips every hour and duration rule, and a
     * change from true to false restarts that task.
     */
    private static boolean playing;
    /**
     * Payment rules per age range, built by parseAgeConfig; checkPayAllowed and the limit getters
     * take the first entry whose range contains the player's age, and skip the lookup entirely
     * while this is null.
     */
    private static List<AgeConfig> ageConfigs;
    //防沉迷提示框显示标志
    private static boolean indulgenceDialogShowing;

    /**
     * Reads the certification flag kept by ZeusSDK on every call, so a certification that finishes
     * between checks is seen by the next check or payment.
     */
    private static boolean isRealNameCertified() {
        return ZeusSDK.getInstance().isRealNameCertification();
    }

    /**
     * 获取防沉迷配置
     */
    private static void loadIndulgenceConfig() {
        // The work is handed to ZeusSDK.post; any exception inside, including one from the id-card
        // helpers, is only printed, which leaves the field defaults and any earlier ageConfigs in
        // place.
        ZeusSDK.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isRealNameCertified()) {
                        //已实名认证，解析身份证号
                        String idCard = RealNameCertification.getSavedIdCard();
                        if (!TextUtils.isEmpty(idCard) && IdCardUtils.isValidIdCard(idCard)) {
                            int age = IdCardUtils.calculateAge(idCard);
                            // The age parsed from the saved id card replaces the SDK age only when
                            // it is larger, so an age already stored higher, for example by a
                            // certification callback, is kept.
                            if (age > getPlayerAge2()) {
                                ZeusSDK.getInstance().setPlayerAge(age);
                            }
                        }
                    }
                    // Fixed time rules: 180 minutes on holidays, 90 on other days, restricted
                    // hours from 22 to 8, and exitGame true so that dismissing a time dialog
                    // closes the app.
                    String timeConfig = "{\"holiday\":180,\"otherDay\":90,\"time\":\"22-8\",\"exitGame\":true}";
                    if (!TextUtils.isEmpty(timeConfig)) {
                        //防沉迷时间设置
                        parseTimeConfig(timeConfig);
                    }
                    // Fixed payment rules by age: 0-7 allows 0 per payment and 0 per month, 8-15
                    // allows 50 and 200, and 16-17 allows 100 and 400; ages 18 and over match no
                    // entry.
                    String ageConfig = "[{\"age\":\"0-7\",\"everyTime\":0,\"everyMonth\":0},{\"age\":\"8-15\",\"everyTime\":50,\"everyMonth\":200},{\"age\":\"16-17\",\"everyTime\":100,\"everyMonth\":400}]";
                    if (!TextUtils.isEmpty(ageConfig)) {
                        //防沉迷年龄设置
                        parseAgeConfig(ageConfig);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 显示未满8周岁支付限制弹窗
     */
    private static void showJuvenilePayDialog() {
        // Built on the main thread through runOnMainThread with a delay argument of 1000. The
        // content string gets "8" as its age threshold, and exitGame is false, so closing the
        // dialog never ends the app.
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                //防沉迷对话框信息
                IndulgenceInfo info = new IndulgenceInfo();
                boolean isCertified = isRealNameCertified();
                boolean isSupportRealNameCertification = UserImpl.getInstance().isSupportRealNameCertification();
                // Certify is offered only to uncertified players when the user module supports
                // certification. Update is offered only to certified players, and it also needs
                // the package flag or one specific pay platform.
                info.setCanCertify(!isCertified && isSupportRealNameCertification);
                info.setCanUpdateCertification(isCertified && isSupportRealNameCertification && (ZeusSDK.getInstance().isNeedPackage() || "chaos".equals(ZeusSDK.getInstance().getPayPlatform())));
                info.setExitGame(false);
                info.setPolicyUrl(policyUrl);
                Context context = ZeusSDK.getInstance().getContext();
                // Without a context no content is set, but the dialog is still requested;
                // startIndulgenceActivity looks the context up again and stops if it is null.
                if (context != null) {
                    info.setContent(String.format(context.getResources().getString(context.getResources().getIdentifier("zeus_indulgence_pay_content_juveniles", "string", context.getPackageName())), "8"));
                }
                startIndulgenceActivity(info);
            }
        }, 1000);
    }

    /**
     * 显示提示未实名验证支付限制弹窗
     */
    private static void showNotCertifiedPayDialog() {
        // Shown by checkPayAllowed when the player has not certified, and when the stored age is
        // not positive.
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                boolean isCertified = isRealNameCertified();
                boolean isSupportRealNameCertification = UserImpl.getInstance().isSupportRealNameCertification();
                // showTips drives both the certify button and the extra real-name hint, so the
                // hint appears exactly when certification can be started from this dialog.
                boolean showTips = !isCertified && isSupportRealNameCertification;
                //防沉迷对话框信息
                IndulgenceInfo info = new IndulgenceInfo();
                info.setCanCertify(showTips);
                info.setCanUpdateCertification(isCertified && isSupportRealNameCertification && (ZeusSDK.getInstance().isNeedPackage() || "chaos".equals(ZeusSDK.getInstance().getPayPlatform())));
                info.setExitGame(false);
                info.setPolicyUrl(policyUrl);
                Context context = ZeusSDK.getInstance().getContext();
                if (context != null) {
                    info.setContent(context.getResources().getString(context.getResources().getIdentifier("zeus_indulgence_pay_content_not_certification", "string", context.getPackageName())));
                    if (showTips) {
                        info.setTips(context.getResources().getString(context.getResources().getIdentifier("zeus_indulgence_real_name_tips", "string", context.getPackageName())));
                    }
                }
                startIndulgenceActivity(info);
            }
        }, 1000);
    }

    /**
     * 开启定时检测
     */
    public static void startTimeCheck() {
        // Rebuilds the check timer from scratch; calling this again replaces the running timer
        // instead of adding a second one.
        startIndulgenceTimer();
    }

    /**
     * 防沉迷检测定时任务
     */
    private static Timer indulgenceTimer;
    /**
     * Both fields are rebuilt by every startIndulgenceTimer call and cleared by
     * cancelIndulgenceTimer.
     */
    private static TimerTask indulgenceTask;

    /**
     * 启动防沉迷定时器
     */
    private static void startIndulgenceTimer() {
        // Cancelling first nulls both fields, so the checks below always create a new Timer and
        // task; a java.util.Timer or TimerTask that has been cancelled cannot be scheduled again.
        cancelIndulgenceTimer();
        if (indulgenceTimer == null) {
            indulgenceTimer = new Timer();
        }
        if (indulgenceTask == null) {
            indulgenceTask = new TimerTask() {
                @Override
                public void run() {
                    try {
                        // The switch and the foreground state are read on every run, so turning
                        // indulgence_time_switch off or moving the app to the background stops new
                        // dialogs without stopping the timer.
                        final boolean switchOpen = ZeusConfig.getInstance().getBoolean("indulgence_time_switch");
                        boolean isForegroundRunning = ActivityTracker.hasResumedActivity();
                        if (switchOpen && isForegroundRunning) {
                            //防沉迷功能打开，APP在前台运行
                            int ageGroup = getAgeGroup();//获取之前记录的年龄段
                            LogUtils.d(TAG, "[ageGroup] " + ageGroup);
                            boolean isCertified;
                            // Group 0 is checked as uncertified and groups 2 to 5 are checked as
                            // certified; any other value, such as 1 for adults, ends this run with
                            // no check.
                            if (ageGroup == 0) {
                                //未实名认证
                                isCertified = false;
                            } else {
                                if (ageGroup != 2 && ageGroup != 3 && ageGroup != 4 && ageGroup != 5) {
                                    //不限制年龄
                                    return;
                                }
                                isCertified = true;
                            }
                            // An empty id-card suffix keeps the cache key usable for players
                            // without a saved id card, so their time is tracked under the date
                            // alone.
                            String idCard = RealNameCertification.getSavedIdCard();
                            if (TextUtils.isEmpty(idCard)) {
                                idCard = "";
                            }
                            String date = DateUtils.getDateStringOfYearMonthDay(System.currentTimeMillis());
                            LogUtils.d(TAG, "[date] " + date);
                            // This key must match the one written by the play-time task. The entry
                            // stores milliseconds, and integer division turns 5,430,000 ms into 90
                            // minutes.
                            long playTimeMillis = ZeusCache.getInstance().getLong("Indulgence_Play_Time_" + date + idCard);
                            int playTime = (int) (playTimeMillis / 1000 / 60);
                            LogUtils.d(TAG, "[play time] " + playTime);
                            int currentHour = DateUtils.getHour();
                            LogUtils.d(TAG, "[hour] " + currentHour);
                            // While the game reports that it is playing, no hour or duration rule
                            // is applied in this run.
                            if (!playing) {
                                //游戏未运行
                                if (startHour > endHour) {
                                    if (currentHour >= startHour || currentHour < endHour) {
                                        //限制
                                        showTimeSectionDialog(isCertified, "每日" + startHour + ":00-次日" + endHour + ":00前");
                                        return;
                                    }
                                } else if (startHour < endHour) {
                                    if (currentHour >= startHour && currentHour < endHour) {
                                        //限制
                                        showTimeSectionDialog(isCertified, "每日" + (startHour == 0 ? startHour + "0" : startHour) + ":00-" + endHour + ":00前");//0:00-8:00
                                        return;
                                    }
                                } else if (startHour == endHour) {
                                    // When the start and end hours are equal, only that single
                                    // hour is restricted.
                                    if (currentHour == startHour) {
                                        //限制
                                        showTimeSectionDialog(isCertified, "每日" + startHour + "点");//0点
                                        return;
                                    }
                                }
                                //国家法定节假日
                                if (isCertified) {
                                    boolean isHoliday = DateUtils.isHoliday();
                                    LogUtils.d(TAG, "[is holiday] " + isHoliday);
                                    if (isHoliday) {
                                        if (playTime >= holidayLimitMinutes) {
                                            showTimeLimitDialog(isCertified, holidayLimitMinutes * 1.0f / 60);
                                        }
                                    } else if (playTime >= otherDayLimitMinutes) {
                                        showTimeLimitDialog(isCertified, otherDayLimitMinutes * 1.0f / 60);
                                    }
                                } else if (playTime >= warnMinutes) {
                                    showTimeLimitDialog(isCertified, warnMinutes / 60.0f);
                                }
                            } else {
                                LogUtils.d(TAG, "[playing game] ");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }
        // The first run comes after 2000 ms and later runs every 60000 ms. A dialog request made
        // each minute is dropped by startIndulgenceActivity while one is already showing.
        indulgenceTimer.schedule(indulgenceTask, 2000, 60000);
    }

    /**
     * Wall-clock time of the previous play-time tick; it is set by start() and updated on every
     * tick, including background ticks.
     */
    private static long lastPlayTickTime;
    private static Timer playTimeTimer;
    private static TimerTask playTimeTask;

    /**
     * 开启游玩时长定时记录
     */
    private static void startPlayTimeTracking() {
        // Follows the same rebuild-after-cancel pattern as the check timer: the fields are nulled,
        // so a fresh Timer and task are made each time.
        cancelPlayTimeTimer();
        if (playTimeTimer == null) {
            playTimeTimer = new Timer();
        }
        if (playTimeTask == null) {
            playTimeTask = new TimerTask() {
                @Override
                public void run() {
                    // Each run adds the wall-clock time since the last tick to today's total. The
                    // date comes from the current time, so a tick just after midnight credits its
                    // whole interval to the new day.
                    long currentTime = System.currentTimeMillis();
                    String date = DateUtils.getDateStringOfYearMonthDay(currentTime);
                    String idCard = RealNameCertification.getSavedIdCard();
                    if (TextUtils.isEmpty(idCard)) {
                        idCard = "";
                    }
                    long playTime = ZeusCache.getInstance().getLong("Indulgence_Play_Time_" + date + idCard);
                    long timeInterval = currentTime - lastPlayTickTime;
                    // A non-positive interval, such as after the clock is set back, adds nothing.
                    if (timeInterval > 0) {
                        playTime = playTime + timeInterval;
                    }
                    // The tick time advances even in the background, so time spent out of the
                    // foreground is dropped instead of being added on the next foreground tick.
                    lastPlayTickTime = currentTime;
                    boolean isForegroundRunning = ActivityTracker.hasResumedActivity();
                    LogUtils.d(TAG, "[appForeground] " + isForegroundRunning);
                    // Only foreground ticks are saved or reported to the listener.
                    if (isForegroundRunning) {
                        ZeusCache.getInstance().saveLong("Indulgence_Play_Time_" + date + idCard, playTime);
                        if (restTimeListener != null) {
                            long restTime = 0;
                            // The remaining time is in milliseconds and never goes below 0. With
                            // the 90-minute day limit and 60 minutes played, 5,400,000 - 3,600,000
                            // leaves 1,800,000.
                            if (DateUtils.isHoliday()) {
                                if (playTime < holidayLimitMinutes * 60 * 1000) {
                                    restTime = holidayLimitMinutes * 60 * 1000 - playTime;
                                }
                            } else {
                                if (playTime < otherDayLimitMinutes * 60 * 1000) {
                                    restTime = otherDayLimitMinutes * 60 * 1000 - playTime;
                                }
                            }
                            LogUtils.d(TAG, "[restTime] " + (restTime / 1000 / 60) + "1");
                            //发送剩余游戏时间
                            restTimeListener.onRestTimeChanged(restTime);
                        }
                    }
                }
            };
        }
        // Runs at once and then every 60000 ms; because start() sets lastPlayTickTime just before,
        // the first run adds almost nothing.
        playTimeTimer.schedule(playTimeTask, 0, 60000);
    }

    //每月支付提示
    private static void showMonthlyPayLimitDialog(int startAge, int endAge, int monthLimit) {
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                //防沉迷对话框信息
                IndulgenceInfo info = new IndulgenceInfo();
                boolean isCertified = isRealNameCertified();
                boolean isSupportRealNameCertification = UserImpl.getInstance().isSupportRealNameCertification();
                info.setCanCertify(!isCertified && isSupportRealNameCertification);
                info.setCanUpdateCertification(isCertified && isSupportRealNameCertification && (ZeusSDK.getInstance().isNeedPackage() || "chaos".equals(ZeusSDK.getInstance().getPayPlatform())));
                info.setExitGame(false);
                info.setPolicyUrl(policyUrl);
                Context context = ZeusSDK.getInstance().getContext();
                if (context != null) {
                    // The content receives endAge + 1, the monthly period label and the limit; for
                    // the 8-15 rule that is 16 and 200.
                    info.setContent(String.format(context.getResources().getString(context.getResources().getIdentifier("zeus_indulgence_pay_content_certification", "string", context.getPackageName())), endAge + 1, "每月", monthLimit));
                }
                startIndulgenceActivity(info);
            }
        }, 1000);
    }

    /**
     * 防沉迷对话框显示
     *
     * @param indulgenceInfo    防沉迷对话框信息
     * @param endIndulgenceDialogListener 防沉迷对话框显示完成监听
     */
    public static void showIndulgenceDialog(Activity activity, IndulgenceInfo indulgenceInfo, final IndulgenceEndListener endIndulgenceDialogListener) {
        // Each listener callback first notifies endIndulgenceDialogListener. Certify and update
        // then start the matching certification flow, with a callback that exits the app on
        // failure when the info asks to exit the game.
        IndulgenceDialog dialog = new IndulgenceDialog(activity, indulgenceInfo).setDialogListener(new IndulgenceDialog.DialogListener() {
            @Override
            public void onCertify() {
                if (endIndulgenceDialogListener != null) {
                    endIndulgenceDialogListener.OnIndulgenceEnd();
                }
                PlatformImpl.getInstance().realNameCertification(new RealNameCallback(indulgenceInfo != null && indulgenceInfo.isExitGame()));
            }

            @Override
            public void onUpdate() {
                if (endIndulgenceDialogListener != null) {
                    endIndulgenceDialogListener.OnIndulgenceEnd();
                }
                ZeusSDK.getInstance().updateRealNameCertification(new RealNameCallback(indulgenceInfo != null && indulgenceInfo.isExitGame()));
            }

            @Override
            public void cancel() {
                // The flag is cleared here and in RealNameCallback so that startIndulgenceActivity
                // can show the next dialog; choosing certify or update leaves it set until the
                // certification callback runs.
                indulgenceDialogShowing = false;
                if (endIndulgenceDialogListener != null) {
                    endIndulgenceDialogListener.OnIndulgenceEnd();
                }
                // Dismissing a dialog built with exitGame true ends the app with a delay argument
                // of 1000. The four payment dialogs always set exitGame to false, so only the time
                // dialogs can do this.
                if (indulgenceInfo != null && indulgenceInfo.isExitGame()) {
                    //退出游戏
                    ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            AppUtils.exitApp();
                        }
                    }, 1000);
                }
            }
        });
        dialog.show();
        // Set after show() so that repeated requests from the check timer are ignored while this
        // dialog is up.
        indulgenceDialogShowing = true;
    }

    /**
     * 设置剩余游戏时间监听
     */
    public static void setRestTimeListener(RestTimeListener restTimeListener) {
        IndulgenceManager.restTimeListener = restTimeListener;
    }

    /**
     * 检查支付是否允许
     */
    public static boolean checkPayAllowed(float amount) {
        boolean payAllowed = true;
        // With indulgence_pay_switch off, every payment is allowed. Otherwise a false return means
        // the matching dialog has already been queued, so callers only need to stop the payment.
        boolean isOpen = ZeusConfig.getInstance().getBoolean("indulgence_pay_switch");
        if (isOpen) {
            // Adults (group 1) pass, while uncertified players (group 0) and players under 8
            // (group 3) are refused; groups 4 and 5 go on to the per-age rules.
            int ageGroup = getAgeGroup();
            if (ageGroup == 1) {
                //成年，不限制
                return true;
            }
            if (ageGroup == 0) {
                //未实名，弹窗提示
                showNotCertifiedPayDialog();
                return false;
            } else if (ageGroup == 3) {
                //未成年，弹窗提示
                showJuvenilePayDialog();
                return false;
            }
            int currentAge = getPlayerAge2();
            LogUtils.d(TAG, "[current age] " + currentAge);
            if (currentAge > 0) {
                if (ageConfigs != null) {
                    AgeConfig currentAgeConfig = null;
                    int configStartAge;
                    int configEndAge;
                    // Takes the first well-formed rule that contains the age. Entries with a
                    // negative minimum, a maximum of 0 or less, or a maximum below the minimum are
                    // skipped.
                    for (AgeConfig config : ageConfigs) {
                        configStartAge = config.getMinAge();
                        configEndAge = config.getMaxAge();
                        if (configStartAge >= 0 && configEndAge > 0 && configEndAge >= configStartAge) {
                            if (currentAge >= configStartAge && currentAge <= configEndAge) {
                                //当前年龄在此区间内
                                currentAgeConfig = config;
                                break;
                            }
                        }
                    }
                    LogUtils.d(TAG, "[current indulgence age config] " + currentAgeConfig);
                    // When no rule matches, or ageConfigs is null, the payment is allowed.
                    if (currentAgeConfig != null) {
                        float monthPayAmount = getMonthlyPayAmount();//当月已支付金额
                        // The single-payment rule is checked before the monthly one. At age 12 a
                        // payment of 60 exceeds 50 and is refused; a payment of 30 after 180
                        // already spent makes 210, which is over the 200 monthly cap.
                        if (amount > currentAgeConfig.getSingleLimit()) {
                            //支付单笔限制弹窗
                            showSinglePayLimitDialog(currentAgeConfig.getMinAge(), currentAgeConfig.getMaxAge(), currentAgeConfig.getSingleLimit());
                            return false;
                        }
                        if (amount + monthPayAmount > currentAgeConfig.getMonthLimit()) {
                            //支付单月限制弹窗
                            showMonthlyPayLimitDialog(currentAgeConfig.getMinAge(), currentAgeConfig.getMaxAge(), currentAgeConfig.getMonthLimit());
                            return false;
                        }
                    }
                }
            } else {
                //年龄未知,弹窗提示
                showNotCertifiedPayDialog();
                return false;
            }
        }
        return payAllowed;
    }

    /**
     * 记录支付金额
     */
    public static void recordPayAmount(float amount) {
        // Zero or negative amounts are ignored. The total is stored per month and per saved id
        // card, under the same key getMonthlyPayAmount reads; a stored value of 0 or less is
        // replaced by the new amount instead of added to.
        if (amount > 0) {
            String date = DateUtils.getDateStringOfYearMonth(System.currentTimeMillis());
            String idCard = RealNameCertification.getSavedIdCard();
            if (TextUtils.isEmpty(idCard)) {
                idCard = "";
            }
            float totalPayAmount = 0;
            float payAmount = ZeusCache.getInstance().getFloat("Indulgence_Pay_Amount_" + date + idCard);
            if (payAmount > 0) {
                totalPayAmount = payAmount + amount;
            } else {
                totalPayAmount = amount;
            }
            ZeusCache.getInstance().saveFloat("Indulgence_Pay_Amount_" + date + idCard, totalPayAmount);
        }
    }

    //单次支付提示
    private static void showSinglePayLimitDialog(int startAge, int endAge, int singleLimit) {
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                //防沉迷对话框信息
                IndulgenceInfo info = new IndulgenceInfo();
                boolean isCertified = isRealNameCertified();
                boolean isSupportRealNameCertification = UserImpl.getInstance().isSupportRealNameCertification();
                info.setCanCertify(!isCertified && isSupportRealNameCertification);
                info.setCanUpdateCertification(isCertified && isSupportRealNameCertification && (ZeusSDK.getInstance().isNeedPackage() || "chaos".equals(ZeusSDK.getInstance().getPayPlatform())));
                info.setExitGame(false);
                info.setPolicyUrl(policyUrl);
                Context context = ZeusSDK.getInstance().getContext();
                if (context != null) {
                    // Uses the same content string as the monthly dialog with the per-payment
                    // label; for the 16-17 rule it gets 18 and 100.
                    info.setContent(String.format(context.getResources().getString(context.getResources().getIdentifier("zeus_indulgence_pay_content_certification", "string", context.getPackageName())), endAge + 1, "单次", singleLimit));
                }
                startIndulgenceActivity(info);
            }
        }, 1000);
    }

    /**
     * Set from the exitGame key by parseTimeConfig and copied into the time-limit and time-section
     * dialogs, whose dismissal then ends the app.
     */
    private static boolean exitGameOnLimit = true;//限制时长是否退出游戏

    private static void startIndulgenceActivity(final IndulgenceInfo info) {
        // Posts to the main thread and checks the context and the showing flag there, so a dialog
        // requested from a timer thread starts its activity only when no dialog is showing.
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Context context = ZeusSDK.getInstance().getContext();
                if (context == null) {
                    return;
                }
                if (indulgenceDialogShowing) {
                    //已显示
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(context, ZeusDialogActivity.class);
                intent.putExtra("DIALOG_TYPE", 103);
                intent.putExtra("INDULGENCE_INFO", info);
                // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                // context that is not an Activity.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        });
    }

    /**
     * 设置游戏是否运行
     *
     * @param isPlaying true运行中，false非运行状态
     */
    public static void setPlaying(final boolean isPlaying) {
        // Only a change from playing to not playing restarts the check timer, so time checks
        // resume after a first delay of 2000 ms; other transitions just store the flag.
        if (playing && !isPlaying) {
            //启动防沉迷检测
            startIndulgenceTimer();
        }
        playing = isPlaying;
    }

    /**
     * Runs on the check timer thread and hands the finished info to startIndulgenceActivity.
     * isCertified reflects the caller's age-group decision, while isRealNameCertified is read
     * fresh for the buttons and the hint.
     */
    private static void showTimeLimitDialog(boolean isCertified, float timeLimit) {
        //防沉迷对话框信息
        IndulgenceInfo info = new IndulgenceInfo();
        boolean isRealNameCertified = isRealNameCertified();
        boolean isSupportRealNameCertification = UserImpl.getInstance().isSupportRealNameCertification();
        boolean showTips = !isRealNameCertified && isSupportRealNameCertification;
        info.setCanCertify(showTips);
        info.setCanUpdateCertification(isRealNameCertified && isSupportRealNameCertification && (ZeusSDK.getInstance().isNeedPackage() || "chaos".equals(ZeusSDK.getInstance().getPayPlatform())));
        info.setExitGame(exitGameOnLimit);
        info.setPolicyUrl(policyUrl);

        String[] dateArray;
        String date = "";
        // Adding 16 hours moves any time at or after 8:00 into the next calendar day: at 22:30 the
        // date becomes tomorrow, and at 3:00 it stays today. Together with endHour it names when
        // play opens again.
        String strDate = DateUtils.getDateStringOfYearMonthDay(System.currentTimeMillis() + (16 * 60 * 60 * 1000));
        if (!TextUtils.isEmpty(strDate)) {
            dateArray = strDate.split("-");
            if (dateArray != null && dateArray.length == 3) {
                // The year, month and day are combined with endHour as the hour, but only when the
                // date string has exactly three dash-separated parts; otherwise the play-time tip
                // gets an empty date.
                date = String.format("%1$s年%2$s月%3$s日%4$s时0分", dateArray[0], dateArray[1], dateArray[2], endHour);
            }
        }
        Context context = ZeusSDK.getInstance().getContext();
        if (context != null) {
            if (isCertified) {
                //已实名认证
                info.setContent(String.format(context.getResources().getString(context.getResources().getIdentifier("zeus_indulgence_time_content_certification", "string", context.getPackageName())), String.valueOf(timeLimit).replace(".0", "")));
                info.setTips(context.getResources().getString(context.getResources().getIdentifier("zeus_indulgence_tips", "string", context.getPackageName())));
            } else {
                info.setContent(String.format(context.getResources().getString(context.getResources().getIdentifier("zeus_indulgence_time_content_not_certification", "string", context.getPackageName())), String.valueOf(timeLimit).replace(".0", "")));
                if (showTips) {
                    info.setTips(context.getResources().getString(context.getResources().getIdentifier("zeus_indulgence_real_name_tips", "string", context.getPackageName())));
                }
            }
            info.setPlayTimeTips(String.format(context.getResources().getString(context.getResources().getIdentifier("zeus_indulgence_play_time_tips", "string", context.getPackageName())), date));
        }
        startIndulgenceActivity(info);
    }

    /**
     * Builds the dialog the same way as showTimeLimitDialog, but the content names the restricted
     * window, and certified players get no extra tip.
     */
    private static void showTimeSectionDialog(boolean isCertified, String section) {
        //防沉迷对话框信息
        IndulgenceInfo info = new IndulgenceInfo();
        boolean isRealNameCertified = isRealNameCertified();
        boolean isSupportRealNameCertification = UserImpl.getInstance().isSupportRealNameCertification();
        boolean showTips = !isRealNameCertified && isSupportRealNameCertification;
        info.setCanCertify(showTips);
        info.setCanUpdateCertification(isRealNameCertified && isSupportRealNameCertification && (ZeusSDK.getInstance().isNeedPackage() || "chaos".equals(ZeusSDK.getInstance().getPayPlatform())));
        info.setExitGame(exitGameOnLimit);
        info.setPolicyUrl(policyUrl);
        String[] dateArray;
        String date = "";
        String strDate = DateUtils.getDateStringOfYearMonthDay(System.currentTimeMillis() + (16 * 60 * 60 * 1000));
        if (!TextUtils.isEmpty(strDate)) {
            dateArray = strDate.split("-");
            if (dateArray != null && dateArray.length == 3) {
                date = String.format("%1$s年%2$s月%3$s日%4$s时0分", dateArray[0], dateArray[1], dateArray[2], endHour);
            }
        }
        Context context = ZeusSDK.getInstance().getContext();
        if (context != null) {
            if (isCertified) {
                //已实名认证
                info.setContent(String.format(context.getResources().getString(context.getResources().getIdentifier("zeus_indulgence_time_section_content_certification", "string", context.getPackageName())), section));
            } else {
                info.setContent(String.format(context.getResources().getString(context.getResources().getIdentifier("zeus_indulgence_time_section_content_not_certification", "string", context.getPackageName())), section));
                if (showTips) {
                    info.setTips(context.getResources().getString(context.getResources().getIdentifier("zeus_indulgence_real_name_tips", "string", context.getPackageName())));
                }
            }
            info.setPlayTimeTips(String.format(context.getResources().getString(context.getResources().getIdentifier("zeus_indulgence_play_time_tips", "string", context.getPackageName())), date));
        }
        startIndulgenceActivity(info);
    }

    /**
     * The check task uses these values as minutes, and the millisecond getters multiply them by 60
     * * 1000; parseTimeConfig replaces them only with positive values.
     */
    private static int holidayLimitMinutes = 180;//国家法定节假日限制游玩时长，单位分
    private static int otherDayLimitMinutes = 90;//其它时间限制游玩时长，单位分
    /**
     * parseTimeConfig never sets this, so it stays 60.
     */
    private static int warnMinutes = 60;//未实名认证时限制游玩时长，单位分
    /**
     * startHour and endHour are hours of the day; the check task treats startHour > endHour as a
     * window that crosses midnight.
     */
    private static int startHour = 22;//限制开始时间=22点
    private static int endHour = 8;//限制结束时间=8点
    private static String policyUrl = "http://www.sapprft.gov.cn/sapprft/contents/6588/407807.shtml?from=timeline&isappinstalled=0";

    /**
     * An empty array leaves ageConfigs unchanged and a non-empty one replaces it. Because the new
     * list is assigned before the loop, a JSONException on a later entry leaves only the entries
     * parsed so far.
     */
    private static void parseAgeConfig(String config) {
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONArray array = new JSONArray(config);
                if (array.length() > 0) {
                    ageConfigs = new ArrayList<>();
                    JSONObject object;
                    String ageStr;
                    int single;
                    int month;
                    String[] ages;
                    for (int i = 0; i < array.length(); i++) {
                        object = array.getJSONObject(i);
                        ageStr = object.getString("age");
                        // Entries whose age text has no dash are skipped; a missing everyTime or
                        // everyMonth throws and stops parsing.
                        if (!TextUtils.isEmpty(ageStr) && ageStr.contains("-")) {
                            single = object.getInt("everyTime");
                            month = object.getInt("everyMonth");
                            AgeConfig ageConfig = new AgeConfig();
                            ageConfig.setSingleLimit(single);
                            ageConfig.setMonthLimit(month);
                            ages = ageStr.split("-");
                            if (ages.length >= 2) {
                                // A bound that is not numeric is left unset on the AgeConfig.
                                if (NumberUtils.isNumber(ages[0])) {
                                    ageConfig.setMinAge(Integer.parseInt(ages[0]));
                                }
                                if (NumberUtils.isNumber(ages[1])) {
                                    ageConfig.setMaxAge(Integer.parseInt(ages[1]));
                                }
                            }
                            ageConfigs.add(ageConfig);
                        }
                    }
                    LogUtils.d(TAG, "[age config list] " + ageConfigs);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Keys are applied in order, so a missing or malformed key throws JSONException after the
     * earlier ones have taken effect. For example, a missing time key keeps the new day limits and
     * exit flag but the old hours.
     */
    private static void parseTimeConfig(String config) {
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject object = new JSONObject(config);
                int holiday = object.getInt("holiday");
                if (holiday > 0) {
                    holidayLimitMinutes = holiday;
                }
                int otherDay = object.getInt("otherDay");
                if (otherDay > 0) {
                    otherDayLimitMinutes = otherDay;
                }
                // Unlike the limits, the exit flag is always overwritten, including with false.
                exitGameOnLimit = object.getBoolean("exitGame");
                String time = object.getString("time");
                if (!TextUtils.isEmpty(time) && time.contains("-")) {
                    String[] times = time.split("-");
                    // "22-8" splits into 22 and 8; a part that is not numeric keeps the previous
                    // hour.
                    if (times.length >= 2) {
                        if (NumberUtils.isNumber(times[0])) {
                            int start = Integer.parseInt(times[0]);
                            if (start >= 0) {
                                startHour = start;
                            }
                        }
                        if (NumberUtils.isNumber(times[1])) {
                            int end = Integer.parseInt(times[1]);
                            if (end >= 0) {
                                endHour = end;
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Leaves fields that are already null alone; afterwards startIndulgenceTimer has to create new
     * objects.
     */
    private static void cancelIndulgenceTimer() {
        if (indulgenceTimer != null) {
            indulgenceTimer.cancel();
            indulgenceTimer = null;
        }
        if (indulgenceTask != null) {
            indulgenceTask.cancel();
            indulgenceTask = null;
        }
    }

    private static void cancelPlayTimeTimer() {
        if (playTimeTimer != null) {
            playTimeTimer.cancel();
            playTimeTimer = null;
        }
        if (playTimeTask != null) {
            playTimeTask.cancel();
            playTimeTask = null;
        }
    }

    /**
     * 停止游戏在线时长计算
     */
    public static void stopMonitor() {
        // Stops both timers. start() resumes tracking and startTimeCheck() resumes checks, since
        // each rebuilds its own timer.
        cancelPlayTimeTimer();
        cancelIndulgenceTimer();
    }

    private static int getPlayerAge2() {
        return ZeusSDK.getInstance().getPlayerAge();
    }

    /**
     * 获取年龄段
     */
    private static int getAgeGroup() {
        // Certified ages map to 1 for 18 and over, 3 below 8, 4 for 8 to 15 and 5 for 16 and 17. A
        // negative certified age also counts as 1, and an uncertified player is always 0.
        int ageGroup;
        if (isRealNameCertified()) {
            int age = getPlayerAge2();
            if (age >= 0) {
                if (age >= 18) {
                    ageGroup = 1;
                } else if (age < 8) {
                    ageGroup = 3;
                } else if (age < 16) {
                    ageGroup = 4;
                } else {
                    ageGroup = 5;
                }
            } else {
                //未知
                ageGroup = 1;
            }
        } else {
            //未实名认证
            ageGroup = 0;
        }
        return ageGroup;
    }

    /**
     * 返回每月限制支付金额
     * <p>
     * 返回>0的数,表示新的最新最大额限制
     * 返回=-1, 表示没有限制, 即成人及不需要防沉迷限制的客户端
     * 返回=0, 表示未进行实名认证
     */
    public static float getMonthlyPayLimit() {
        // Age 12 finds the 8-15 rule and returns 200; a matching rule with a monthly limit of 0 or
        // less, or no matching rule, falls through to the initial 0.
        float limitAmount = 0;
        int ageGroup = getAgeGroup();
        if (ageGroup == 1) {
            //成年，不限制
            limitAmount = -1;
        } else if (ageGroup == 0) {
            //未实名
            limitAmount = 0;
        } else if (ageGroup == 3) {
            //未满8周岁
            limitAmount = 0;
        } else {
            int currentAge = getPlayerAge2();
            if (currentAge > 0) {
                if (ageConfigs != null) {
                    AgeConfig currentAgeConfig = null;
                    int configStartAge;
                    int configEndAge;
                    for (AgeConfig config : ageConfigs) {
                        configStartAge = config.getMinAge();
                        configEndAge = config.getMaxAge();
                        if (configStartAge >= 0 && configEndAge > 0 && configEndAge >= configStartAge) {
                            if (currentAge >= configStartAge && currentAge <= configEndAge) {
                                //当前年龄在此区间内
                                currentAgeConfig = config;
                                break;
                            }
                        }
                    }
                    if (currentAgeConfig != null) {
                        int mountLimit = currentAgeConfig.getMonthLimit();//月限制
                        if (mountLimit > 0) {
                            return mountLimit;
                        }
                    }
                }
            } else {
                //未进行实名认证
                limitAmount = 0;
            }
        }
        return limitAmount;
    }

    /**
     * 返回最新最大的单次限制支付金额
     * <p>
     * 返回>0的数,表示新的最新最大的单次限制额
     * 返回=-1, 表示没有限制, 即成人及不需要防沉迷限制的客户端
     * 返回=0, 表示未进行实名认证，不允许支付
     */
    public static float getSinglePayLimit() {
        // Returns the smaller of the per-payment limit and what remains of the month. At age 12
        // with 170 spent, 30 remains against a single limit of 50, so 30 is returned.
        int ageGroup = getAgeGroup();
        float amount;
        if (ageGroup == 1) {
            //成年，不限制
            amount = -1;
        } else if (ageGroup == 0) {
            //未实名
            amount = 0;
        } else if (ageGroup == 3) {
            //未满8周岁
            amount = 0;
        } else {
            int currentAge = getPlayerAge2();
            if (currentAge > 0) {
                if (ageConfigs != null) {
                    AgeConfig currentAgeConfig = null;
                    int configStartAge;
                    int configEndAge;
                    for (AgeConfig config : ageConfigs) {
                        configStartAge = config.getMinAge();
                        configEndAge = config.getMaxAge();
                        if (configStartAge >= 0 && configEndAge > 0 && configEndAge >= configStartAge) {
                            if (currentAge >= configStartAge && currentAge <= configEndAge) {
                                //当前年龄在此区间内
                                currentAgeConfig = config;
                                break;
                            }
                        }
                    }
                    if (currentAgeConfig != null) {
                        int singleLimit = currentAgeConfig.getSingleLimit();//单次限制
                        if (singleLimit > 0) {
                            //取当前剩余限制及单次限制的最小值
                            float remainingLimitAmount = getRemainingMonthlyPay();
                            return singleLimit > remainingLimitAmount ? remainingLimitAmount : singleLimit;
                        }
                    }
                }
                // No list, no matching rule, or a single limit that is not positive all give 0.
                amount = 0;
            } else {
                //未进行实名认证
                amount = 0;
            }
        }
        return amount;
    }

    /**
     * 返回每天限制游戏时间
     * <p>
     * 返回>0的数,表示限制游戏时间,毫秒为单位
     * 返回=-1, 表示没有限制, 即成人及不需要防沉迷限制的客户端
     */
    public static long getDailyLimitMillis() {
        // Every group except adults, including uncertified players, gets the holiday or other-day
        // limit here; 90 minutes gives 5,400,000 ms.
        int ageGroup = getAgeGroup();
        long timeMillis;
        if (ageGroup == 1) {
            //成年，不限制
            timeMillis = -1;
        } else {
            timeMillis = DateUtils.isHoliday() ? (holidayLimitMinutes * 60 * 1000) : (otherDayLimitMinutes * 60 * 1000);
        }
        return timeMillis;
    }

    /**
     * 返回当月已支付的金额
     */
    public static float getMonthlyPayAmount() {
        // Reads the monthly total written by recordPayAmount for the saved id card, or the
        // date-only key when no id card is saved.
        String date = DateUtils.getDateStringOfYearMonth(System.currentTimeMillis());
        String idCard = RealNameCertification.getSavedIdCard();
        if (TextUtils.isEmpty(idCard)) {
            idCard = "";
        }
        float amount = ZeusCache.getInstance().getFloat("Indulgence_Pay_Amount_" + date + idCard);
        LogUtils.d(TAG, "[PayAmountOfMonth] " + date + "=" + amount);
        return amount;
    }

    /**
     * 返回当月剩余可支付的金额
     * 返回>0的数,表示可以支付的金额
     * 返回=-1, 表示没有限制, 即成人及不需要防沉迷限制的客户端
     */
    public static float getRemainingMonthlyPay() {
        // A positive limit yields the limit minus the amount spent, never below 0, so 200 with 170
        // spent gives 30; a limit of -1 or 0 is passed through unchanged.
        float remainingAmount = 0;
        float payedAmount = getMonthlyPayAmount();//当月已支付金额
        float limitAmount = getMonthlyPayLimit();//当月限制金额
        if (limitAmount > 0) {
            remainingAmount = limitAmount > payedAmount ? (limitAmount - payedAmount) : 0;//返回剩余可支付金额
        } else {
            remainingAmount = limitAmount;
        }
        return remainingAmount;
    }

    /**
     * 返回当天剩余可游戏的时间
     * 返回>0的数,表示可以游戏的时间,毫秒为单位
     * 返回=-1, 表示没有限制, 即成人及不需要防沉迷限制的客户端
     * 返回=0, 表示当天游戏时间已用完
     */
    public static long getRemainingPlayTime() {
        // Reads the same per-day key the play-time task writes. With the 90-minute limit and 60
        // minutes stored it returns 1,800,000, and once the stored time reaches the limit it
        // returns 0.
        int ageGroup = getAgeGroup();
        long timeMillis;
        if (ageGroup == 1) {
            //成年，不限制
            timeMillis = -1;
        } else {
            String date = DateUtils.getDateStringOfYearMonthDay(System.currentTimeMillis());
            String idCard = RealNameCertification.getSavedIdCard();
            if (TextUtils.isEmpty(idCard)) {
                idCard = "";
            }
            long playTimeMillis = ZeusCache.getInstance().getLong("Indulgence_Play_Time_" + date + idCard);
            int limitMinutes;
            if (DateUtils.isHoliday()) {
                limitMinutes = holidayLimitMinutes;
                if (playTimeMillis >= limitMinutes * 60 * 1000) {
                    return 0;
                }
            } else {
                limitMinutes = otherDayLimitMinutes;
                if (playTimeMillis >= limitMinutes * 60 * 1000) {
                    return 0;
                }
            }
            timeMillis = limitMinutes * 60 * 1000 - playTimeMillis;
        }
        return timeMillis;
    }

    public static void start() {
        // lastPlayTickTime must be set before tracking starts; otherwise the first tick would
        // measure from 0 and add the whole current epoch time to today's total.
        lastPlayTickTime = System.currentTimeMillis();
        loadIndulgenceConfig();
        startPlayTimeTracking();
    }

    /**
     * 剩余游戏时间监听
     */
    public interface RestTimeListener {

        /**
         * restTime is in milliseconds and is 0 once the day's limit is used up.
         */
        void onRestTimeChanged(long restTime);
    }

    /**
     * 防沉迷对话框显示完成监听
     */
    public interface IndulgenceEndListener {

        /**
         * Called from each dialog action before that action runs.
         */
        void OnIndulgenceEnd();
    }

    /**
     * Carries the dialog's exitGame flag into the certification result; both outcomes clear
     * indulgenceDialogShowing so that later dialogs can appear.
     */
    private static class RealNameCallback implements OnRealNameCertificationListener {

        private boolean exitOnFailure;

        RealNameCallback(boolean exitOnFailure) {
            this.exitOnFailure = exitOnFailure;
        }

        @Override
        public void onCertificationSuccess(int age) {
            indulgenceDialogShowing = false;
            LogUtils.d(TAG, "[onCertificationSuccess] " + age);
            // Marks the SDK as certified and stores the reported age when it is not negative,
            // which changes the group getAgeGroup returns at the next check or payment.
            ZeusSDK.getInstance().setRealNameCertification(true);
            if (age >= 0) {
                ZeusSDK.getInstance().setPlayerAge(age);
            }
        }

        @Override
        public void onCertificationFailed() {
            indulgenceDialogShowing = false;
            LogUtils.d(TAG, "[onCertificationFailed] ");
            //退出游戏
            ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (exitOnFailure) {
                        AppUtils.exitApp();
                    }
                }
            }, 1500);
        }
    }
}
