/*
 * Runs the login flow against the server for offline games or third-party accounts: each public
 * entry point checks network and app key, builds or reloads a LoginRequest, and hands it to
 * doLogin. doLogin fills in app-wide fields, encodes the request JSON and sends it through
 * ServerApi. On success it caches the token both in a static field and in UserStorage, then stores
 * the request so the next auto login can reuse it. Failures reach the caller only through the
 * optional callback as a numeric code and message.
 */
package com.zeus.core.d.login;

import android.content.Context;
import android.text.TextUtils;

import com.zeus.core.ZeusSDK;
import com.zeus.core.callback.Callback;
import com.zeus.core.support.codec.ChecksumUtils;
import com.zeus.core.config.GlobalConfig;
import com.zeus.core.login.model.ExtendInfo;
import com.zeus.core.login.model.LoginRequest;
import com.zeus.core.login.model.LoginRequest.LoginType;
import com.zeus.core.login.model.LoginResult;
import com.zeus.core.login.model.ThirdPartyInfo;
import com.zeus.core.api2.ServerApi;
import com.zeus.core.storage.DeviceUuid;
import com.zeus.core.utils.AppUtils;
import com.zeus.core.utils.LogUtils;
import com.zeus.core.utils.NetworkUtils;

public class ServerLogin {
    private static final String TAG = "";
    /**
     * In-memory token shared by every caller in the process; it is written on each successful
     * login and refilled from UserStorage by getSessionToken when empty.
     */
    private static String sessionToken;

    /**
     * Checks run in a fixed order and the first failure wins: no network gives -4, an empty app
     * key gives 204, and an online game gives 201; only offline games reach doLogin.
     */
    public static void autoLogin(final Context context, Callback<LoginResult> callback) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            LogUtils.e(TAG, "[auto login failed] network is unavailable.");
            if (callback != null) {
                callback.onFailed(-4, "[auto login failed] network is unavailable.");
            }
            return;
        } else if (TextUtils.isEmpty(GlobalConfig.getAppKey())) {
            LogUtils.e(TAG, "[auto login failed] app key is null.");
            if (callback != null) {
                callback.onFailed(204, "[auto login failed] app key is null.");
                return;
            }
            return;
        } else if (GlobalConfig.isOfflineGame(context)) {
            // Reuses the last stored default login, so a returning device sends the same request;
            // on first run nothing is stored and a fresh AUTO request is built from the device
            // UUID.
            LoginRequest loginRequest = UserStorage.loadDefaultLogin(context);
            if (loginRequest == null) {
                loginRequest = createAutoLoginRequest(context);
            }
            LogUtils.d(TAG, "[login type] " + loginRequest.getLoginType());
            doLogin(context, loginRequest, callback);
            return;
        } else {
            LogUtils.d(TAG, "[auto login failed] online game.");
            if (callback != null) {
                callback.onFailed(201, "[auto login failed] online game.");
            }
            return;
        }
    }

    /**
     * At least one of thirdId or extension must be non-empty; a nickName alone is not enough, and
     * with both empty the callback gets 202 without any request being sent.
     */
    public static void thirdLogin(final Context context, String thirdId, String nickName, String extension, Callback<LoginResult> callback) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            LogUtils.e(TAG, "[third login failed] network is unavailable.");
            if (callback != null) {
                callback.onFailed(-4, "[third login failed] network is unavailable.");
            }
        } else if (TextUtils.isEmpty(GlobalConfig.getAppKey())) {
            LogUtils.e(TAG, "[third login failed] app key is null.");
            if (callback != null) {
                callback.onFailed(204, "[third login failed] app key is null.");
            }
        } else if (!TextUtils.isEmpty(thirdId) || !TextUtils.isEmpty(extension)) {
            LoginRequest loginRequest = createThirdLoginRequest(context, new ThirdPartyInfo(thirdId, nickName), extension);
            if (loginRequest != null) {
                doLogin(context, loginRequest, callback);
            } else {
                LogUtils.e(TAG, "[third login failed] third info is null.");
                if (callback != null) {
                    callback.onFailed(202, "[third login failed] third info is null.");
                }
            }
        } else {
            LogUtils.e(TAG, "[third login failed] third info is null.");
            if (callback != null) {
                callback.onFailed(202, "[third login failed] third info is null.");
            }
        }
    }

    private static void doLogin(final Context context, final LoginRequest loginRequest, final Callback<LoginResult> callback) {
        String thirdPlat;
        // These four fields are set on every call, so a request reloaded from storage is sent with
        // the current sign, key, channel and pay platform, not the stored values.
        loginRequest.setAppSign(AppUtils.getSign(context));
        loginRequest.setAppKey(GlobalConfig.getAppKey());
        loginRequest.setChannelId(GlobalConfig.getChannel());
        String payPlatform = GlobalConfig.getPayPlatform();
        if ("".equals(payPlatform)) {
            thirdPlat = "";
        } else {
            thirdPlat = payPlatform;
        }
        loginRequest.setThirdPlat(thirdPlat);
        String loginParams = loginRequest.toJson();
        if (!TextUtils.isEmpty(loginParams)) {
            LogUtils.d(TAG, "[login] " + loginParams);
            // Only the encoded form of the JSON is sent to ServerApi.userLogin; the plain JSON
            // appears only in the debug log.
            String checksum = ChecksumUtils.encode(loginParams);
            LogUtils.d(TAG, "[checksum] " + checksum);
            ServerApi.userLogin(checksum, new Callback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    // The token is kept in memory and persisted, so getSessionToken still finds it
                    // after the static field is lost.
                    sessionToken = loginResult.getToken();
                    UserStorage.saveToken(context, loginResult.getToken());

                    if (loginRequest.getLoginType() == LoginType.AUTO) {
                        LoginResult oldThirdLoginResult = UserStorage.loadThirdLoginResult(context);
                        // Only this package on the alipay channel carries over the appUserId of the old third login
                        if (oldThirdLoginResult != null && oldThirdLoginResult.getExtendInfo() != null
                                && "com.yunbu.puppyblast.iapppay".equals(context.getPackageName())
                                && "alipay".equals(ZeusSDK.getInstance().getChannelName())) {
                            LogUtils.d(ServerLogin.TAG, "[compat old third login info] " + oldThirdLoginResult.toJson());
                            // The old appUserId is copied onto the new result before it is saved
                            // or passed to the callback, so the caller sees the carried-over id;
                            // if the new result has no extend info, nothing is copied.
                            Long appUserId = oldThirdLoginResult.getExtendInfo().getAppUserId();
                            ExtendInfo newThirdExtendInfo = loginResult.getExtendInfo();
                            if (newThirdExtendInfo != null) {
                                newThirdExtendInfo.setAppUserId(appUserId);
                            }
                        }
                    } else {
                        // Any non-AUTO login clears the login cache first; the third login below
                        // is saved after this call.
                        UserStorage.clearLoginCache(context);
                    }

                    // Only AUTO requests become the default login that autoLogin reloads; THIRD
                    // requests are stored separately.
                    if (loginRequest.getLoginType() == LoginType.AUTO) {
                        UserStorage.saveDefaultLogin(context, loginRequest);
                    } else {
                        UserStorage.saveThirdLogin(context, loginRequest);
                    }
                    if (callback != null) {
                        callback.onSuccess(loginResult);
                    }
                }

                @Override
                public void onFailed(int code, String message) {
                    if (callback != null) {
                        callback.onFailed(code, message);
                    }
                }
            });
        } else if (callback != null) {
            // An empty request JSON fails with 201, the same code autoLogin uses for online games,
            // so callers cannot tell the two cases apart by code alone.
            callback.onFailed(201, "login data error.");
        }
    }

    private static LoginRequest createAutoLoginRequest(Context context) {
        LoginRequest loginRequest = new LoginRequest(LoginType.AUTO);
        loginRequest.setDeviceId(DeviceUuid.getUuid(context));
        loginRequest.setUserName("");
        return loginRequest;
    }

    /**
     * Returns null only when the info object is null or both thirdId and extension are empty; for
     * example thirdId "" with extension "x" still builds a THIRD request.
     */
    private static LoginRequest createThirdLoginRequest(Context context, ThirdPartyInfo thirdPartyInfo, String extension) {
        if (thirdPartyInfo == null || (TextUtils.isEmpty(thirdPartyInfo.getThirdId()) && TextUtils.isEmpty(extension))) {
            return null;
        }
        LoginRequest loginRequest = new LoginRequest(LoginType.THIRD);
        loginRequest.setDeviceId(DeviceUuid.getUuid(context));
        loginRequest.setUserName("");
        loginRequest.setThirdInfo(thirdPartyInfo);
        loginRequest.setExtension(extension);
        return loginRequest;
    }

    /**
     * Returns the in-memory token, or on first use in a process loads it from storage; if nothing
     * was ever saved the result may be empty or null.
     */
    public static String getSessionToken(Context context) {
        if (TextUtils.isEmpty(sessionToken)) {
            sessionToken = UserStorage.getToken(context);
        }
        return sessionToken;
    }
}
