/*
 * Handles per-activity gold: looking up how much to grant, granting it and querying balances.
 * getGiveGoldNum reads the amount from the remote config key "give_gold", parsed once into a
 * static map by parseGiveGoldConfig and reused afterwards. giveGold and queryGold check their
 * arguments on the main thread and pass the work to UserChannelProxy. They post each channel
 * result back to the main thread and turn failures into -2 errors, except for one -100 case that
 * giveGold passes through.
 */
package com.zeus.user.gold;

import android.text.TextUtils;

import com.zeus.core.ZeusSDK;
import com.zeus.core.api.ZeusConfig;
import com.zeus.core.utils.LogUtils;
import com.zeus.user.api.activities.OnGiveGoldListener;
import com.zeus.user.api.activities.OnQueryGoldListener;
import com.zeus.user.api.activities.entity.GoldInfo;
import com.zeus.user.fallback.UserChannelProxy;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoldManager {

    private static final String logTag = "com.zeus.user.a.b.a";

    /**
     * Maps a trimmed aid to its config. It is filled lazily by getGiveGoldNum. It stays null while
     * nothing has been loaded or parsing failed, so the next call tries to parse again.
     */
    private static Map<String, GiveGoldConfig> giveGoldConfigs;

    /**
     * Returns 0 when aid is empty, when no config could be parsed or when the aid has no entry,
     * and returns the configured amount otherwise.
     */
    public static int getGiveGoldNum(String aid) {
        int giveGoldNum = 0;

        do {
            if (TextUtils.isEmpty(aid)) {
                LogUtils.w(logTag, "[getGiveGoldNum] aid is null");
                break;
            }

            // When isNeedPackage() is true, the amount is fixed at 100 and the remote config is
            // never read.
            if (ZeusSDK.getInstance().isNeedPackage()) {
                giveGoldNum = 100;
                break;
            }

            if (giveGoldConfigs == null) {
                String jsonConfig = ZeusConfig.getInstance().getString("give_gold");
                giveGoldConfigs = parseGiveGoldConfig(jsonConfig);
            }

            if (giveGoldConfigs == null) {
                LogUtils.w(logTag, "[getGiveGoldNum] remote config is null");
                break;
            } else {
                // The lookup uses aid exactly as passed, while map keys were trimmed during
                // parsing. So " a1 " in the config matches a lookup of "a1".
                GiveGoldConfig config = giveGoldConfigs.get(aid);
                if (config == null) {
                    LogUtils.w(logTag, "[getGiveGoldNum] remote config is not config aid " + aid);
                    break;
                }
                giveGoldNum = config.giveGoldNum;
            }
        } while (false);

        return giveGoldNum;
    }


    public static void giveGold(final String aid, final int num, final OnGiveGoldListener giveGoldListener) {
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // An empty aid or a num of 0 or less fails with -2 without reaching the channel.
                if (!TextUtils.isEmpty(aid) && num > 0) {
                    UserChannelProxy.getInstance().giveGold(aid, num, new OnGiveGoldListener() {
                        @Override
                        public void onSuccess() {
                            LogUtils.d(logTag, "[give gold success] ");
                            ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (giveGoldListener != null) {
                                        giveGoldListener.onSuccess();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailed(final int code, final String msg) {
                            LogUtils.e(logTag, "[give gold failed] code=" + code + ",msg=" + msg);
                            ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Code -100 with a JSON msg is passed through unchanged as
                                    // -100. Both keys must be present, because getString throws
                                    // for a missing key, which sends control to the catch and then
                                    // to the -2 path below.
                                    if (code == -100 && !TextUtils.isEmpty(msg)) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(msg);
                                            String returnCode = jsonObject.getString("return_code");
                                            jsonObject.getString("return_msg");
                                            if (!TextUtils.isEmpty(returnCode)) {
                                                if (giveGoldListener != null) {
                                                    giveGoldListener.onFailed(-100, msg);
                                                }
                                                return;
                                            }
                                        } catch (Exception e) {
                                            e.getMessage();
                                        }
                                    }

                                    // Every other failure, including a -100 whose msg is empty or
                                    // is not such JSON, becomes -2 with the original code and msg
                                    // in the text.
                                    if (giveGoldListener != null) {
                                        giveGoldListener.onFailed(-2, "[give gold failed] code=" + code + ",msg=" + msg);
                                    }
                                }
                            });
                        }

                    });
                } else {
                    if (giveGoldListener != null) {
                        giveGoldListener.onFailed(-2, "[give gold failed] aid is null or num <= 0");
                    }
                }
            }
        });
    }


    /**
     * Validates on the main thread, and the channel result is posted back to the main thread
     * before the listener sees it. Empty aid or type fails with -2.
     */
    public static void queryGold(final String aid, final String type, final OnQueryGoldListener queryGoldListener) {
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(aid) && !TextUtils.isEmpty(type)) {
                    UserChannelProxy.getInstance().queryGold(aid, type, new OnQueryGoldListener() {
                        @Override
                        public void onSuccess(final GoldInfo info) {
                            LogUtils.d(logTag, "[query gold success] " + info);
                            ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (queryGoldListener != null) {
                                        queryGoldListener.onSuccess(info);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailed(final int code, final String msg) {
                            LogUtils.e(logTag, "[query gold failed] code=" + code + ",msg=" + msg);
                            ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (queryGoldListener != null) {
                                        // Channel failure codes are not kept as the code; they
                                        // appear only inside the -2 message text.
                                        queryGoldListener.onFailed(-2, "[query gold failed] code=" + code + ",msg=" + msg);
                                    }
                                }
                            });
                        }
                    });
                } else {
                    if (queryGoldListener != null) {
                        queryGoldListener.onFailed(-2, "[query gold failed] aid is null or type is null");
                    }
                }
            }
        });
    }




    /**
     * Expects a JSON array of objects, each with "aid" and "giveGoldNumEveryTime". Returns null
     * for empty input, an empty array or any JSONException.
     */
    private static Map<String, GiveGoldConfig> parseGiveGoldConfig(String jsonConfig) {
        Map<String, GiveGoldConfig> giveGoldConfigs = null;
        do {
            if (TextUtils.isEmpty(jsonConfig)) {
                break;
            }

            try {
                JSONArray jsonArray = new JSONArray(jsonConfig);
                if (jsonArray.length() > 0) {
                    giveGoldConfigs = new HashMap<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if (jsonObject != null) {
                            // getString and getInt throw for a missing key or a non-numeric count.
                            // One bad element therefore discards the whole map through the catch
                            // below, not just that entry.
                            String aid = jsonObject.getString("aid");
                            int giveGoldNum = jsonObject.getInt("giveGoldNumEveryTime");
                            if (!TextUtils.isEmpty(aid)) {
                                GiveGoldConfig config = new GiveGoldConfig();
                                config.giveGoldNum = giveGoldNum;
                                // Entries with an empty aid are skipped. For a duplicate aid, the
                                // later element overwrites the earlier one.
                                giveGoldConfigs.put(aid.trim(), config);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                giveGoldConfigs = null;
            }

        } while (false);

        return giveGoldConfigs;
    }




    /**
     * Holds the amount granted per call for one aid, read by getGiveGoldNum.
     */
    static class GiveGoldConfig {

        int giveGoldNum;

    }

}
