/*
 * Keeps login state in two places: static fields for the current process (the latest LoginResult,
 * whether it came from a third-party login, and lazily cached user id and name) and the
 * "user_pref" SharedPreferences file holding the token, the saved login requests and the JSON of
 * the login results. The save methods write with apply, and the two result savers also update the
 * in-memory fields. currentLogin is never read back from preferences here, so after a restart it
 * is null until a new login is saved; the load methods only return parsed objects.
 */
package com.zeus.core.d.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zeus.core.login.model.LoginRequest;
import com.zeus.core.login.model.LoginResult;
import com.zeus.core.utils.LogUtils;

/**
 * 用户信息存储逻辑管理类。
 */
public class UserStorage {

    private static final String TAG = "com.zeus.core.d.b.a";

    /**
     * Changed only by saveDefaultLoginResult and saveThirdLoginResult.
     */
    private static LoginResult currentLogin;

    public static LoginResult getCurrentLogin() {
        return currentLogin;
    }

    private static boolean isThirdLogin;

    /**
     * Filled on first read and not cleared by the save methods, so a later login in the same
     * process leaves the returned id unchanged.
     */
    private static long userId;

    /**
     * Same rule as userId: filled on first non-empty read and not reset by later saves.
     */
    private static String cachedUserName;

    public static boolean isThirdLogin() {
        return isThirdLogin;
    }

    /**
     * Empty string when the context is null or no token was saved.
     */
    public static String getToken(Context context) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("user_pref", Context.MODE_PRIVATE);
            return sp.getString("token", "");
        }
        return "";
    }

    /**
     * Writes empty strings rather than removing keys. The token, the third-login result, the saved
     * requests and the in-memory fields are left as they were.
     */
    public static void clearLoginCache(Context context) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("user_pref", Context.MODE_PRIVATE);
            sp.edit().putString("user_default_login_result", "")
                    .putString("user_default", "")
                    .apply();
        }
    }

    /*****************************默认登录信息存储管理******************************/

    public static void saveDefaultLogin(Context context, LoginRequest loginRequest) {
        if (context != null) {
            // loginRequest must be non-null; toJson is called on it directly.
            String jsonString = loginRequest.toJson();
            if (jsonString != null) {
                SharedPreferences sp = context.getSharedPreferences("user_pref", Context.MODE_PRIVATE);
                sp.edit().putString("login_data_default", jsonString)
                        .apply();
            }
        }
    }

    public static void saveDefaultLoginResult(Context context, LoginResult result) {
        // Does nothing for a null context or result.
        if (context != null && result != null) {
            // saveToken skips an empty token, so the previously stored one stays in use.
            saveToken(context, result.getToken());
            currentLogin = result;
            isThirdLogin = false;

            String json = result.toJson();
            // An empty JSON skips only the preference write; the in-memory fields above are
            // already updated.
            if (!TextUtils.isEmpty(json)) {
                SharedPreferences sp = context.getSharedPreferences("user_pref", Context.MODE_PRIVATE);
                sp.edit().putString("user_default_login_result", json)
                        .apply();
            }
        }
    }

    public static void saveToken(Context context, String token) {
        if (context != null && !TextUtils.isEmpty(token)) {
            SharedPreferences sp = context.getSharedPreferences("user_pref", Context.MODE_PRIVATE);
            // apply writes to disk later, but the in-memory preference value is visible to
            // getToken at once.
            sp.edit().putString("token", token)
                    .apply();
        }
    }

    /**
     * Returns null when nothing was saved or the JSON fails to parse; parse errors are printed and
     * swallowed.
     */
    public static LoginRequest loadDefaultLogin(Context context) {
        LoginRequest loginRequest = null;
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("user_pref", Context.MODE_PRIVATE);
            String jsonString = sp.getString("login_data_default", "");
            if (!TextUtils.isEmpty(jsonString)) {
                try {
                    JSONObject json = JSON.parseObject(jsonString);
                    loginRequest = LoginRequest.fromJson(json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return loginRequest;
    }

    /*****************************默认登录信息存储管理******************************/

    /*****************************第三方登录信息存储管理******************************/

    public static void saveThirdLogin(Context context, LoginRequest loginRequest) {
        if (context != null) {
            String jsonString = loginRequest.toJson();
            if (jsonString != null) {
                SharedPreferences sp = context.getSharedPreferences("user_pref", Context.MODE_PRIVATE);
                sp.edit().putString("login_data_third", jsonString)
                        .apply();
            }
        }
    }

    public static void saveThirdLoginResult(Context context, LoginResult result) {
        if (context != null && result != null) {
            saveToken(context, result.getToken());
            currentLogin = result;
            isThirdLogin = true;
            String json = result.toJson();
            if (!TextUtils.isEmpty(json)) {
                SharedPreferences sp = context.getSharedPreferences("user_pref", Context.MODE_PRIVATE);
                sp.edit().putString("user_third_login_result", json)
                        .apply();
            }
        }
    }

    /**
     * Returns a parsed copy without setting currentLogin or isThirdLogin.
     */
    public static LoginResult loadThirdLoginResult(Context context) {
        LoginResult result = null;
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("user_pref", Context.MODE_PRIVATE);
            String jsonString = sp.getString("user_third_login_result", "");
            LogUtils.d(TAG, "[saved's third login user] " + jsonString);
            if (!TextUtils.isEmpty(jsonString)) {
                try {
                    JSONObject json = JSON.parseObject(jsonString);
                    result = LoginResult.fromJson(json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /*****************************第三方登录信息存储管理******************************/

    public static long getUserId(Context context) {
        // The context is unused. A null id from the current login caches 0, which is retried on
        // the next call; with userId 0 and a current login id of 42, it caches and returns 42.
        if (userId <= 0 && currentLogin != null) {
            userId = currentLogin.getUserId() != null ? currentLogin.getUserId() : 0;
        }
        return userId;
    }

    public static String getUserName(Context context) {
        // Prefers the nickname and falls back to the account name; stays null before any login,
        // and an empty result is retried on the next call.
        if (TextUtils.isEmpty(cachedUserName)) {
            if (currentLogin != null) {
                if (TextUtils.isEmpty(currentLogin.getNickName())) {
                    cachedUserName = currentLogin.getName();
                } else {
                    cachedUserName = currentLogin.getNickName();
                }
            }
        }
        return cachedUserName;
    }

}
