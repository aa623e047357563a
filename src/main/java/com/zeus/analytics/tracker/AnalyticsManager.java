/*
 * Records game analytics by taking each public track or set call, checking its argument on the
 * caller's thread, then posting a Runnable through ZeusSDK.post that updates an AnalyticsStore and
 * forwards the event to UmengAnalyticsManager. The store is shared state: init creates it and
 * queues the launch record, and release closes it and sets it to null. Every queued task that
 * touches the store checks it for null first, so work still queued after release is skipped. Level
 * records keep one row per level id, and finish, fail and give up apply only to a row left in the
 * started state 0 by trackLevelStart. Timestamps come from DateUtils.getStandardTime and fall back
 * to System.currentTimeMillis when that returns 0 or less.
 */
package com.zeus.analytics.tracker;

import android.content.Context;
import android.text.TextUtils;

import com.zeus.analytics.api.entity.AdEvent;
import com.zeus.analytics.api.entity.LoginEventInfo;
import com.zeus.analytics.api.entity.PayEvent;
import com.zeus.analytics.api.entity.PropsInfo;
import com.zeus.analytics.umeng.UmengAnalyticsManager;
import com.zeus.analytics.tracker.db.AnalyticsStore;
import com.zeus.analytics.tracker.db.entity.DailyStats;
import com.zeus.analytics.tracker.db.entity.LevelRecord;
import com.zeus.analytics.tracker.db.entity.UserRecord;
import com.zeus.core.ZeusSDK;
import com.zeus.core.portrait.UserSegment;
import com.zeus.core.utils.DateUtils;
import com.zeus.core.utils.LogUtils;
import com.zeus.core.utils.StringUtils;

import java.util.List;
import java.util.Map;

public class AnalyticsManager {
    private static final String logTag = "com.zeus.analytics.a.a";
    /**
     * Guards init so the store is built once; release clears it so a later init runs the full
     * setup again.
     */
    private boolean initialized;
    /**
     * Written only by the queued launch task, which resets it to false on every run before
     * comparing version codes.
     */
    private boolean versionUpgraded;
    /**
     * Null before init and after release; posted tasks read it when they run, not when they are
     * posted.
     */
    private AnalyticsStore store;
    private static AnalyticsManager instance;
    private static final Object lock = new Object();

    private AnalyticsManager() {
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each building an instance.
     */
    public static AnalyticsManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AnalyticsManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        LogUtils.d(logTag, "[zeus analytics init] ");
        // A second init only logs a warning; the store and launch record are created once, and the
        // launch is recorded only on the first call after start or release.
        if (!initialized) {
            store = new AnalyticsStore();
            store.init(context);
            UmengAnalyticsManager.getInstance().init(context);
            // The store must already be assigned here because the queued launch task reads it when
            // it runs.
            recordLaunch();
            initialized = true;
            LogUtils.d(logTag, "[zeus analytics init finish] ");
        } else {
            LogUtils.w(logTag, "[zeus analytics init failed] already init.");
        }
    }

    public void setEnabled(boolean state) {

    }

    /**
     * Clears the store so tasks still queued see null and skip their writes.
     * A later init (ZeusSDK.init after destroy) opens the store and records the launch again.
     */
    public void release() {
        if (store != null) {
            store.close();
            store = null;
        }
        initialized = false;
        // Ends the Umeng session after the local store is closed.
        UmengAnalyticsManager.getInstance().onKillProcess();
    }

    public void trackLoginEvent(final LoginEventInfo event) {
        // A null event is rejected before anything is posted, so the log line shows "null".
        if (event == null) {
            LogUtils.e(logTag, "[invalid login event] " + event);
            return;
        }

        ZeusSDK.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Only a successful login is stored and forwarded; every other login event is
                // dropped without a log. The first argument to onAccountSignIn is passed as null.
                if (event.getLoginEvent() == LoginEventInfo.LoginEvent.LOGIN_SUCCESS) {
                    recordUserId(event.getUserId());
                    UmengAnalyticsManager.getInstance().onAccountSignIn(null, event.getUserId());
                }
            }
        });
    }

    /**
     * A null or empty value is ignored with no log. The task reads the single user record and
     * updates it, or creates one holding only this field when none exists yet.
     */
    public void setUserMaxRound(final String maxRound) {
        if (!TextUtils.isEmpty(maxRound)) {
            ZeusSDK.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (store == null) {
                        return;
                    }
                    UserRecord userRecord = store.getUserRecord();
                    if (userRecord == null) {
                        userRecord = new UserRecord();
                        userRecord.setUserMaxRound(maxRound);
                        store.saveUserRecord(userRecord);
                    } else {
                        userRecord.setUserMaxRound(maxRound);
                        store.updateUserRecord(userRecord);
                    }
                }
            });
        }
    }

    public void setLevel(final int level) {
        // Levels of 0 or below are ignored. Umeng is told the level only after the store check
        // passes, so nothing is forwarded once release has run.
        if (level > 0) {
            ZeusSDK.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (store == null) {
                        return;
                    }
                    UserRecord userRecord = store.getUserRecord();
                    if (userRecord == null) {
                        userRecord = new UserRecord();
                        userRecord.setUserLv(level);
                        store.saveUserRecord(userRecord);
                    } else {
                        userRecord.setUserLv(level);
                        store.updateUserRecord(userRecord);
                    }
                    UmengAnalyticsManager.getInstance().onPlayerLevel(level);
                }
            });
        }
    }

    public void setUserStage(final String stage) {
        // Same read-then-save-or-update pattern as setUserMaxRound; a null or empty stage is
        // ignored silently.
        if (!TextUtils.isEmpty(stage)) {
            ZeusSDK.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (store == null) {
                        return;
                    }
                    UserRecord userRecord = store.getUserRecord();
                    if (userRecord == null) {
                        userRecord = new UserRecord();
                        userRecord.setUserStage(stage);
                        store.saveUserRecord(userRecord);
                    } else {
                        userRecord.setUserStage(stage);
                        store.updateUserRecord(userRecord);
                    }
                }
            });
        }
    }

    public void trackPayEvent(final PayEvent event) {
        if (event == null) {
            LogUtils.e(logTag, "[invalid pay event] " + event);
            return;
        }

        ZeusSDK.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Only a channel success is counted. For example, a price of 600 is sent to Umeng
                // as 6.0, while recordPay adds the raw 600 to the daily total.
                if (event.getPayEvent() == PayEvent.PayEventType.CHANNEL_SUCCESS) {
                    recordPay(event.getPrice());
                    // price is in fen, Umeng takes yuan; no coin count or pay source number is
                    // known for a channel pay, so both are 0.
                    UmengAnalyticsManager.getInstance().pay(event.getPrice() / 100.0, event.getProductId(),
                            event.getBuyNum(), 0, 0);
                }
            }
        });
    }

    /**
     * Starting a level that already has a row raises its count and resets its state to 0, so one
     * level can be played many times. For example, two starts of level "3" leave count 2 and state
     * 0.
     */
    public void trackLevelStart(final String levelId, final String scene) {
        if (TextUtils.isEmpty(levelId)) {
            LogUtils.e(logTag, "[invalid level start event] " + levelId);
            return;
        }

        ZeusSDK.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (store != null) {
                    LevelRecord levelRecord = store.getLevelRecord(levelId);
                    if (levelRecord == null) {
                        levelRecord = new LevelRecord();
                        levelRecord.setLevelId(levelId);
                        // A null or empty scene is saved as an empty string so the column is never
                        // null.
                        levelRecord.setScene(TextUtils.isEmpty(scene) ? "" : scene);
                        levelRecord.setLevelCount(1);
                        levelRecord.setLevelState(0);
                        long timestamp = DateUtils.getStandardTime();
                        // The start time saved here is the base that finish, fail and give up
                        // subtract from.
                        levelRecord.setTimestamp(timestamp > 0 ? timestamp : System.currentTimeMillis());
                        store.saveLevelRecord(levelRecord);
                    } else {
                        int levelCount = levelRecord.getLevelCount();
                        levelRecord.setLevelId(levelId);
                        levelRecord.setScene(TextUtils.isEmpty(scene) ? "" : scene);
                        levelRecord.setLevelCount(levelCount + 1);
                        levelRecord.setLevelState(0);
                        long timestamp = DateUtils.getStandardTime();
                        levelRecord.setTimestamp(timestamp > 0 ? timestamp : System.currentTimeMillis());
                        store.updateLevelRecord(levelRecord);
                    }

                    // Forwarded only when the store exists, after the local row is written.
                    UmengAnalyticsManager.getInstance().startLevel(levelId);
                }
            }
        });
    }

    public void trackLevelFinish(final String levelId, final int score) {
        if (TextUtils.isEmpty(levelId)) {
            LogUtils.e(logTag, "[invalid level finish event] " + levelId);
            return;
        }

        ZeusSDK.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (store != null) {
                    LevelRecord levelRecord = store.getLevelRecord(levelId);
                    // State 0 means started and not yet ended; finish sets 1, fail -1 and give up
                    // -2. A missing row or a second end for the same start only logs warnings and
                    // changes nothing.
                    if (levelRecord == null || levelRecord.getLevelState() != 0) {
                        LogUtils.w(logTag, "[invalid level finish event] " + levelId);
                        LogUtils.w(logTag, "[please start the level first] " + levelId);
                        return;
                    }

                    // time spent since the level was started
                    long timestamp = levelRecord.getTimestamp();
                    long cost = DateUtils.getStandardTime();
                    // For example, a start timestamp of 1000 and a current time of 4500 give a
                    // cost of 3500.
                    cost = (cost > 0 ? cost : System.currentTimeMillis()) - timestamp;
                    levelRecord.setLevelState(1);
                    // The row must be saved with its new state so a later end event for this start
                    // is refused.
                    store.updateLevelRecord(levelRecord);
                    UmengAnalyticsManager.getInstance().finishLevel(levelId);
                }
            }
        });
    }

    public void trackLevelFail(final String levelId, final int score) {
        if (TextUtils.isEmpty(levelId)) {
            LogUtils.e(logTag, "[invalid level failed event] " + levelId);
            return;
        }

        ZeusSDK.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (store != null) {
                    LevelRecord levelRecord = store.getLevelRecord(levelId);
                    // Same rule as finish: only a row still in state 0 can be marked failed.
                    if (levelRecord == null || levelRecord.getLevelState() != 0) {
                        LogUtils.w(logTag, "[invalid level failed event] " + levelId);
                        LogUtils.w(logTag, "[please start the level first] " + levelId);
                        return;
                    }

                    long timestamp = levelRecord.getTimestamp();
                    long cost = DateUtils.getStandardTime();
                    cost = (cost > 0 ? cost : System.currentTimeMillis()) - timestamp;
                    levelRecord.setLevelState(-1);
                    store.updateLevelRecord(levelRecord);
                    UmengAnalyticsManager.getInstance().failLevel(levelId);
                }
            }
        });
    }

    public void trackLevelGiveUp(final String levelId, final int score) {
        if (TextUtils.isEmpty(levelId)) {
            LogUtils.e(logTag, "[invalid level give up event] " + levelId);
            return;
        }

        ZeusSDK.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (store != null) {
                    LevelRecord levelRecord = store.getLevelRecord(levelId);
                    // Same rule as finish and fail: only a started row can be marked as given up.
                    if (levelRecord == null || levelRecord.getLevelState() != 0) {
                        LogUtils.w(logTag, "[invalid level give up event] " + levelId);
                        LogUtils.w(logTag, "[please start the level first] " + levelId);
                        return;
                    }

                    long timestamp = levelRecord.getTimestamp();
                    long cost = DateUtils.getStandardTime();
                    cost = (cost > 0 ? cost : System.currentTimeMillis()) - timestamp;
                    levelRecord.setLevelState(-2);
                    store.updateLevelRecord(levelRecord);
                    // A give up is stored locally as -2, but Umeng is sent the same failLevel call
                    // as a real fail.
                    UmengAnalyticsManager.getInstance().failLevel(levelId);
                }
            }
        });
    }

    public void trackAdEvent(final AdEvent event) {
        // The platform, the type and the event type must all be present; the null event check
        // comes first so the getters are never called on null.
        if (event == null || TextUtils.isEmpty(event.getAdPlatform()) ||
                TextUtils.isEmpty(event.getAdType()) || event.getAdEvent() == null) {
            LogUtils.e(logTag, "[invalid ad event] " + event);
            return;
        }

        ZeusSDK.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Only a SHOW event counts, and only for the exact type "video" or any type
                // containing "reward". For example, "reward_video" matches while "interstitial"
                // and "Video" do not, because both tests are case sensitive.
                if (event.getAdEvent() == AdEvent.AdEventType.SHOW &&
                        ("video".equals(event.getAdType()) || event.getAdType().contains("reward"))) {
                    recordAdView();
                }
            }
        });
    }

    public void trackPropsGet(String scene, String reason, final List<PropsInfo> props) {
        // A null or empty list is rejected before posting. Null entries inside the list are
        // skipped, and each remaining prop becomes its own Umeng buy call with its id, count and
        // price.
        if (props == null || props.size() <= 0) {
            LogUtils.e(logTag, "[invalid props get event] " + props);
            return;
        }

        ZeusSDK.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (PropsInfo info : props) {
                    if (info != null) {
                        UmengAnalyticsManager.getInstance().buy(info.getId(), info.getCount(), info.getPrice());
                    }
                }
            }
        });
    }

    public void trackPropsConsume(String scene, String reason, final List<PropsInfo> props) {
        // Same checks as trackPropsGet; each non-null prop is reported as a separate use call.
        if (props == null || props.size() <= 0) {
            LogUtils.e(logTag, "[invalid props consume event] " + props);
            return;
        }

        ZeusSDK.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (PropsInfo info : props) {
                    if (info != null) {
                        UmengAnalyticsManager.getInstance().use(info.getId(), info.getCount(), info.getPrice());
                    }
                }
            }
        });
    }

    public void trackCustomEvent(final String eventName) {
        // The name must be non-empty and pass StringUtils.isNormalStr, or the event is logged and
        // dropped.
        if (TextUtils.isEmpty(eventName) || !StringUtils.isNormalStr(eventName)) {
            LogUtils.e(logTag, "[invalid custom event] " + eventName);
            return;
        }

        ZeusSDK.getInstance().post(new Runnable() {
            @Override
            public void run() {
                UmengAnalyticsManager.getInstance().onEvent(eventName);
            }
        });
    }

    public void trackCustomEventWithParams(final String eventName, final Map<String, String> params) {
        // Only the name is checked; the params map is handed to Umeng as given.
        if (TextUtils.isEmpty(eventName) || !StringUtils.isNormalStr(eventName)) {
            LogUtils.e(logTag, "[invalid custom event] " + eventName);
            return;
        }

        ZeusSDK.getInstance().post(new Runnable() {
            @Override
            public void run() {
                UmengAnalyticsManager.getInstance().onEvent(eventName, params);
            }
        });
    }

    public void trackCustomEventWithValue(final String eventName, final Map<String, String> params, final int value) {
        // Same name check; the map and the int value go to Umeng together as one event.
        if (TextUtils.isEmpty(eventName) || !StringUtils.isNormalStr(eventName)) {
            LogUtils.e(logTag, "[invalid custom event] " + eventName);
            return;
        }

        ZeusSDK.getInstance().post(new Runnable() {
            @Override
            public void run() {
                UmengAnalyticsManager.getInstance().onEventValue(eventName, params, value);
            }
        });
    }

    public void trackEventWithObjects(final String eventName, final Map<String, Object> params) {
        // Same name check as the other custom events, for a map whose values may be any object.
        if (TextUtils.isEmpty(eventName) || !StringUtils.isNormalStr(eventName)) {
            LogUtils.e(logTag, "[invalid custom event] " + eventName);
            return;
        }

        ZeusSDK.getInstance().post(new Runnable() {
            @Override
            public void run() {
                UmengAnalyticsManager.getInstance().onEventObject(eventName, params);
            }
        });
    }

    public void trackRecordEvent(String eventName, final Map<String, String> params) {
        ZeusSDK.getInstance().post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Counts app launches in the user record. A first launch creates the record with count 1, a
     * create time, the app version, an empty user id, a recharge count of 0, the total pay amount
     * from ZeusSDK and the user source. Later launches raise the count and refresh the version and
     * source.
     */
    private void recordLaunch() {
        ZeusSDK.getInstance().post(new Runnable() {
            @Override
            public void run() {
                versionUpgraded = false;
                // Stays 1 when the store is null, and trackLaunch is still called with that value.
                int launchCount = 1;
                if (store != null) {
                    int versionCode = ZeusSDK.getInstance().getAppVersionCode();
                    String versionName = ZeusSDK.getInstance().getAppVersionName();
                    UserRecord userRecord = store.getUserRecord();
                    if (userRecord == null) {
                        userRecord = new UserRecord();
                        userRecord.setTotalLaunchCount(launchCount);
                        long timestamp = DateUtils.getStandardTime();
                        userRecord.setUserCreateTime(timestamp > 0 ? timestamp : System.currentTimeMillis());
                        userRecord.setAppVersionCode(versionCode);
                        userRecord.setAppVersionName(versionName);
                        userRecord.setUserId("");
                        userRecord.setTotalRechargeCount(0);
                        userRecord.setTotalRechargeMoney(ZeusSDK.getInstance().getPayAmount());
                        userRecord.setUserSource(String.valueOf(UserSegment.getUserSource()));
                        store.saveUserRecord(userRecord);
                    } else {
                        // For example, a saved count of 4 becomes 5.
                        launchCount = userRecord.getTotalLaunchCount() + 1;
                        userRecord.setTotalLaunchCount(launchCount);
                        // A record first made by another setter, such as setLevel, has create time
                        // 0 and launch count 0, so its first launch sets the create time here and
                        // brings the count from 0 to 1.
                        if (userRecord.getUserCreateTime() == 0) {
                            long timestamp = DateUtils.getStandardTime();
                            userRecord.setUserCreateTime(timestamp > 0 ? timestamp : System.currentTimeMillis());
                        }
                        // an increased version code means the app was upgraded since the last launch
                        long lastVerCode = userRecord.getAppVersionCode();
                        // For example, a saved code of 12 and a current code of 13 set the flag. A
                        // saved code of 0, as on a record built by another setter, never does,
                        // whatever the current code.
                        if (versionCode != 0 && lastVerCode != 0 && versionCode > lastVerCode) {
                            versionUpgraded = true;
                        }
                        // The current version is saved every launch, so the next launch compares
                        // against this one.
                        userRecord.setAppVersionCode(versionCode);
                        userRecord.setAppVersionName(versionName);
                        userRecord.setUserSource(String.valueOf(UserSegment.getUserSource()));
                        store.updateUserRecord(userRecord);
                    }
                }
                trackLaunch(versionUpgraded, launchCount);
            }
        });
    }

    private void trackLaunch(boolean isUpgrade, int launchCount) {
        LogUtils.d(logTag, "[launch event] " + isUpgrade);
        ZeusSDK.getInstance().post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Runs inside a posted task. An empty id or a null store makes it return without writing, and
     * an unchanged id causes no update.
     */
    private void recordUserId(String id) {
        if (!TextUtils.isEmpty(id) && store != null) {
            UserRecord userRecord = store.getUserRecord();
            if (userRecord == null) {
                userRecord = new UserRecord();
                userRecord.setUserId(id);
                store.saveUserRecord(userRecord);
            } else {
                if (!id.equals(userRecord.getUserId())) {
                    userRecord.setUserId(id);
                    store.updateUserRecord(userRecord);
                }
            }
        }
    }

    /**
     * Runs inside a posted task. The lifetime recharge count rises by one, but the lifetime money
     * is replaced with ZeusSDK's pay amount instead of adding price. The daily row adds price
     * itself.
     */
    private void recordPay(int price) {
        if (store != null) {
            UserRecord userRecord = store.getUserRecord();
            if (userRecord == null) {
                userRecord = new UserRecord();
                userRecord.setTotalRechargeCount(1);
                userRecord.setTotalRechargeMoney(ZeusSDK.getInstance().getPayAmount());
                store.saveUserRecord(userRecord);
            } else {
                int totalCount = userRecord.getTotalRechargeCount();
                totalCount = totalCount + 1;
                userRecord.setTotalRechargeCount(totalCount);
                userRecord.setTotalRechargeMoney(ZeusSDK.getInstance().getPayAmount());
                store.updateUserRecord(userRecord);
            }

            long timestamp = DateUtils.getStandardTime();
            timestamp = timestamp > 0 ? timestamp : System.currentTimeMillis();
            // Daily rows are keyed by this year-month-day string. If it is empty, the daily row is
            // skipped, but the user record above has already been written.
            String date = DateUtils.getDateStringOfYearMonthDay(timestamp);
            if (!TextUtils.isEmpty(date)) {
                DailyStats todayStats = store.getDailyStats(date);
                if (todayStats == null) {
                    todayStats = new DailyStats();
                    todayStats.setDate(date);
                    todayStats.setRechargeCount(1);
                    todayStats.setRechargeMoney(price);
                    store.saveDailyStats(todayStats);
                } else {
                    int count = todayStats.getRechargeCount();
                    int money = todayStats.getRechargeMoney();
                    count = count + 1;
                    // For example, a day holding count 1 and money 600 becomes count 2 and money
                    // 900 after a price of 300.
                    money = money + price;
                    todayStats.setRechargeCount(count);
                    todayStats.setRechargeMoney(money);
                    store.updateDailyStats(todayStats);
                }
            }
        }
    }

    /**
     * Runs inside a posted task for a qualifying ad show and raises the lifetime and the per-day
     * reward ad counts by one each.
     */
    private void recordAdView() {
        if (store != null) {
            UserRecord userRecord = store.getUserRecord();
            if (userRecord == null) {
                userRecord = new UserRecord();
                // A new record starts at 1; its other fields stay at their defaults until later
                // setters or launches fill them.
                userRecord.setTotalShowRewardAdCount(1);
                store.saveUserRecord(userRecord);
            } else {
                int adViewCount = userRecord.getTotalShowRewardAdCount();
                adViewCount = adViewCount + 1;
                userRecord.setTotalShowRewardAdCount(adViewCount);
                store.updateUserRecord(userRecord);
            }

            long timestamp = DateUtils.getStandardTime();
            timestamp = timestamp > 0 ? timestamp : System.currentTimeMillis();
            // Uses the same day key as recordPay, so ads and payments on one day share one
            // DailyStats row.
            String date = DateUtils.getDateStringOfYearMonthDay(timestamp);
            if (!TextUtils.isEmpty(date)) {
                DailyStats todayStats = store.getDailyStats(date);
                if (todayStats == null) {
                    todayStats = new DailyStats();
                    todayStats.setDate(date);
                    todayStats.setShowRewardAdCount(1);
                    store.saveDailyStats(todayStats);
                } else {
                    int count = todayStats.getShowRewardAdCount();
                    count = count + 1;
                    todayStats.setShowRewardAdCount(count);
                    store.updateDailyStats(todayStats);
                }
            }
        }
    }
}
