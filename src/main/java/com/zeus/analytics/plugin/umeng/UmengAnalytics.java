/*
 * Turns the SDK's generic game-analytics calls into Umeng reports. init sets up UMConfigure and
 * MobclickAgent from the supplied params. The level, pay, bonus, buy and use methods each build a
 * key/value map and send it as a um_plus_* event through onEventObject. Three values are shared
 * through ZeusCache: the last started level, a start time for each level and the player level.
 * startLevel must run before finishLevel or failLevel for the same id, because those two report
 * only when a stored start time exists.
 */
package com.zeus.analytics.plugin.umeng;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.statistics.common.DeviceConfig;
import com.zeus.analytics.api.AnalyticsChannel;
import com.zeus.analytics.api.entity.AnalyticsParams;
import com.zeus.analytics.umeng.api.plugin.UMengAnalyticsAdapter;
import com.zeus.core.ZeusSDK;
import com.zeus.core.cache.ZeusCache;
import com.zeus.core.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UmengAnalytics extends UMengAnalyticsAdapter {

    /**
     * Key prefix for per-level start times; the level id is appended, so level "3" is stored under
     * "um_start_level_3" and each level keeps its own timer.
     */
    private static final String UM_LEVEL_START_TIME = "um_start_level_";
    /**
     * Cache key for the most recently started level; pay, bonus, buy and use send it as
     * game_level. Every startLevel overwrites it, and ending a level does not clear it.
     */
    private static final String UM_GAME_LEVEL = "um_game_level";
    /**
     * Cache key for the player level written by onPlayerLevel; every game event built here sends
     * it as game_user_level.
     */
    private static final String UM_PLAYER_LEVEL = "um_player_level";
    private static final String TAG = UmengAnalytics.class.getName();

    @Override
    public AnalyticsChannel getAnalyticsChannel() {
        return AnalyticsChannel.UMENG;
    }

    @Override
    public void init(Context context, final AnalyticsParams params) {
        String sdkKey = params.getString("ANALYTICS_APPKEY");
        LogUtils.d(TAG, "[umeng analytics sdk init] " + sdkKey);
        String pushKey = params.getString("ANALYTICS_PUSH_SECRETKEY");
        // only report whether the secret is present, never its value
        LogUtils.d(TAG, "[umeng analytics push secret key] " + (TextUtils.isEmpty(pushKey) ? "empty" : "set"));
        String channel = ZeusSDK.getInstance().getChannelNameTag();
        LogUtils.i(TAG, "[umeng analytics channel name] " + channel);
        // Umeng is initialized with the SDK-wide context and the channel tag from ZeusSDK, not
        // with the context argument; that argument is used only for the device lookups below.
        UMConfigure.init(ZeusSDK.getInstance().getContext(), sdkKey, channel, 1, pushKey);
        UMConfigure.setLogEnabled(ZeusSDK.getInstance().isDebugMode());
        // AUTO mode leaves page-view collection to Umeng itself, so no manual page calls are made
        // here.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        LogUtils.d(TAG, "[umeng analytics sdk init] finish.");
        try {
            // The device id and MAC are put into JSON only so they can be logged; they are neither
            // sent nor stored.
            JSONObject deviceInfo = new JSONObject();
            String deviceId = DeviceConfig.getDeviceIdForGeneral(context);
            String mac = DeviceConfig.getMac(context);
            deviceInfo.put("device_id", deviceId);
            deviceInfo.put("mac", mac);
            LogUtils.i(TAG, "[umeng analytics devices info] " + deviceInfo.toString());
        } catch (Exception e) {
        }
    }

    @Override
    public void startLevel(final String level) {
        // The work is handed to ZeusSDK.post, so the cache writes and the event happen when the
        // runnable runs, not at the moment of the call.
        ZeusSDK.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // A null or empty level is dropped, and nothing is cached for it.
                if (!TextUtils.isEmpty(level)) {
                    ZeusCache.getInstance().saveString(UM_GAME_LEVEL, level);
                    // Stores the start time that finishLevel and failLevel later subtract from the
                    // current time.
                    ZeusCache.getInstance().saveLong(UM_LEVEL_START_TIME + level, System.currentTimeMillis());
                    Map<String, Object> source = new HashMap<String, Object>();
                    source.put("game_level", level);
                    // A start is reported with status "0" and duration "0"; fail sends "-1" and
                    // finish sends "1", all under the same event name um_plus_game_level.
                    source.put("game_status", "0");
                    source.put("game_duration", "0");
                    source.put("game_user_level", String.valueOf(ZeusCache.getInstance().getInt(UM_PLAYER_LEVEL)));
                    UmengAnalytics.this.onEventObject(ZeusSDK.getInstance().getContext(), "um_plus_game_level", source);
                }
            }
        });
    }

    @Override
    public void failLevel(final String level) {
        ZeusSDK.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(level)) {
                    long timeMills = ZeusCache.getInstance().getLong(UM_LEVEL_START_TIME + level);
                    // Reports only if a start time was stored and lies before now; without an
                    // earlier startLevel for this id, nothing is sent.
                    if (timeMills > 0 && System.currentTimeMillis() > timeMills) {
                        // The duration is in milliseconds; for example, a start at 10000 and a
                        // current time of 25000 give "15000".
                        long duration = System.currentTimeMillis() - timeMills;
                        Map<String, Object> source = new HashMap<String, Object>();
                        source.put("game_level", level);
                        source.put("game_status", "-1");
                        source.put("game_duration", String.valueOf(duration));
                        source.put("game_user_level", String.valueOf(ZeusCache.getInstance().getInt(UM_PLAYER_LEVEL)));
                        UmengAnalytics.this.onEventObject(ZeusSDK.getInstance().getContext(), "um_plus_game_level", source);
                        // Deleting the start time means a second fail or finish for the same level
                        // is ignored until startLevel runs again.
                        ZeusCache.getInstance().delete(UM_LEVEL_START_TIME + level);
                    }
                }
            }
        });
    }

    @Override
    public void finishLevel(final String levelId) {
        ZeusSDK.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(levelId)) {
                    long timeMills = ZeusCache.getInstance().getLong(UM_LEVEL_START_TIME + levelId);
                    // Same guard as failLevel; this path differs only in reporting status "1".
                    if (timeMills > 0 && System.currentTimeMillis() > timeMills) {
                        long duration = System.currentTimeMillis() - timeMills;
                        Map<String, Object> source = new HashMap<String, Object>();
                        source.put("game_level", levelId);
                        source.put("game_status", "1");
                        source.put("game_duration", String.valueOf(duration));
                        source.put("game_user_level", String.valueOf(ZeusCache.getInstance().getInt(UM_PLAYER_LEVEL)));
                        UmengAnalytics.this.onEventObject(ZeusSDK.getInstance().getContext(), "um_plus_game_level", source);
                        ZeusCache.getInstance().delete(UM_LEVEL_START_TIME + levelId);
                    }
                }
            }
        });
    }

    @Override
    public void pay(final double money, final double coin, final int channel) {

    }

    @Override
    public void pay(final double money, final String productId, final int number, double coin, final int channel) {
        ZeusSDK.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // All four checks must pass; zero money, zero number, a negative coin or an empty
                // product id drops the event.
                if (money > 0 && number > 0 && coin >= 0 && !TextUtils.isEmpty(productId)) {
                    Map<String, Object> source = new HashMap<String, Object>();
                    source.put("game_cash", money);
                    source.put("game_source", channel);
                    // The coin value is truncated toward zero and stored as an Integer; for
                    // example, 12.9 becomes 12.
                    source.put("game_coin", (int) coin);
                    source.put("game_item", productId);
                    source.put("game_amount", number);
                    String level = ZeusCache.getInstance().getString(UM_GAME_LEVEL);
                    if (TextUtils.isEmpty(level)) {
                        // If no level has been started yet, "0" is sent as the level.
                        level = "0";
                    }
                    source.put("game_level", level);
                    source.put("game_user_level", String.valueOf(ZeusCache.getInstance().getInt(UM_PLAYER_LEVEL)));
                    UmengAnalytics.this.onEventObject(ZeusSDK.getInstance().getContext(), "um_plus_game_pay", source);
                }
            }
        });
    }

    @Override
    public void pay(final double money, final String item, final double price, final int number, final String source) {

    }

    @Override
    public void bonus(final double coin, final int trigger) {
        ZeusSDK.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Both coin and trigger must be positive; trigger is sent as game_bonus_source.
                if (coin > 0 && trigger > 0) {
                    Map<String, Object> source = new HashMap<String, Object>();
                    source.put("game_bonus_source", trigger);
                    source.put("game_coin", (int) coin);
                    String level = ZeusCache.getInstance().getString(UM_GAME_LEVEL);
                    if (TextUtils.isEmpty(level)) {
                        level = "0";
                    }
                    source.put("game_level", level);
                    source.put("game_user_level", String.valueOf(ZeusCache.getInstance().getInt(UM_PLAYER_LEVEL)));
                    UmengAnalytics.this.onEventObject(ZeusSDK.getInstance().getContext(), "um_plus_game_bonus", source);
                }
            }
        });
    }

    @Override
    public void bonus(final String productId, final int number, final double coin, final int trigger) {

    }

    @Override
    public void buy(final String productId, final int number, final double coin) {
        ZeusSDK.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(productId) && number > 0 && coin >= 0) {
                    Map<String, Object> source = new HashMap<String, Object>();
                    source.put("game_item", productId);
                    source.put("game_amount", number);
                    // Unlike pay and bonus, buy and use send game_coin as a String of the
                    // truncated value, for example "12" for 12.9.
                    source.put("game_coin", String.valueOf((int) coin));
                    String level = ZeusCache.getInstance().getString(UM_GAME_LEVEL);
                    if (TextUtils.isEmpty(level)) {
                        level = "0";
                    }
                    source.put("game_level", level);
                    source.put("game_user_level", String.valueOf(ZeusCache.getInstance().getInt(UM_PLAYER_LEVEL)));
                    UmengAnalytics.this.onEventObject(ZeusSDK.getInstance().getContext(), "um_plus_game_buy", source);
                }
            }
        });
    }

    @Override
    public void use(final String productId, final int number, final double coin) {
        ZeusSDK.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Same guard as buy; only the event name um_plus_game_use differs.
                if (!TextUtils.isEmpty(productId) && number > 0 && coin >= 0) {
                    Map<String, Object> source = new HashMap<String, Object>();
                    source.put("game_item", productId);
                    source.put("game_amount", number);
                    source.put("game_coin", String.valueOf((int) coin));
                    String level = ZeusCache.getInstance().getString(UM_GAME_LEVEL);
                    if (TextUtils.isEmpty(level)) {
                        level = "0";
                    }
                    source.put("game_level", level);
                    source.put("game_user_level", String.valueOf(ZeusCache.getInstance().getInt(UM_PLAYER_LEVEL)));
                    UmengAnalytics.this.onEventObject(ZeusSDK.getInstance().getContext(), "um_plus_game_use", source);
                }
            }
        });
    }

    @Override
    public void onAccountSignIn(final String provider, final String userId) {
        // The two-argument sign-in (provider first, as Umeng takes it) is used only when a
        // provider is given.
        if (TextUtils.isEmpty(provider)) {
            MobclickAgent.onProfileSignIn(userId);
        } else {
            MobclickAgent.onProfileSignIn(provider, userId);
        }
    }

    @Override
    public void onAccountSignOff() {
        MobclickAgent.onProfileSignOff();
    }

    @Override
    public void onPlayerLevel(final int level) {
        // Only caches the value; the next game event built here picks it up as game_user_level.
        ZeusCache.getInstance().saveInt(UM_PLAYER_LEVEL, level);
    }

    @Override
    public void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    @Override
    public void onEvent(Context context, String key, Map<String, String> source) {
        MobclickAgent.onEvent(context, key, source);
    }

    /**
     * Every game event above passes through this method, so overriding it changes how all of them
     * are delivered.
     */
    @Override
    public void onEventObject(Context context, String key, Map<String, Object> source) {
        MobclickAgent.onEventObject(context, key, source);
    }

    @Override
    public void onEventValue(Context context, String key, Map<String, String> source, int value) {
        MobclickAgent.onEventValue(context, key, source, value);
    }

    @Override
    public void onKillProcess(final Context context) {
        MobclickAgent.onKillProcess(context);
    }

}
