/*
 * Runs user login for the SDK and keeps its state in static fields: an in-progress flag, a
 * logged-in flag, whether the id came from a channel login, and a single pending callback. login
 * either goes through the channel SDK and then trades the channel user for a server account via
 * ServerLogin.thirdLogin, or, for offline games that need no channel login, calls autoLogin, which
 * answers from the cached third-login result or asks ServerLogin.autoLogin. Both success paths
 * store the result in UserStorage, notify plugins and start the post-login chain of privacy
 * policy, real-name check and permission request. Analytics events mark each step.
 */
package com.zeus.core.d.login;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.zeus.analytics.api.entity.LoginEventInfo;
import com.zeus.core.ActivityLifecycleManager;
import com.zeus.core.PlatformImpl;
import com.zeus.core.ZeusEventManager;
import com.zeus.core.ZeusSDK;
import com.zeus.core.api.OnRealNameCertificationListener;
import com.zeus.core.api.lifecycle.ActivityLifecycleAdapter;
import com.zeus.core.callback.Callback;
import com.zeus.core.info.device.DeviceInfoReporter;
import com.zeus.core.config.GlobalConfig;
import com.zeus.core.login.model.LoginResult;
import com.zeus.core.plugin.PluginManager;
import com.zeus.core.privacy.PrivacyPolicyManager;
import com.zeus.core.utils.AppUtils;
import com.zeus.core.utils.LogUtils;
import com.zeus.user.api.ChannelUserAnalytics;
import com.zeus.user.api.OnChannelLoginListener;
import com.zeus.user.api.entity.ChannelUserInfo;
import com.zeus.user.api.entity.UserInfo;
import com.zeus.user.fallback.UserChannelProxy;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录管理
 */
public class LoginManager {

    private static final String TAG = "";

    /**
     * 登录后请求头中携带的 Self-Agent 与 Custom-UA 值
     */
    private static String selfAgent;

    private static String customUserAgent;

    /**
     * Set on the first pass through the permission step, from either branch of initLogin or from
     * the permission result, so that step triggers autoLogin at most once per process.
     */
    private static boolean permissionRequested;

    /**
     * True only after a server login succeeded in this process; the failure callbacks reset it.
     */
    private static boolean loggedIn;

    /**
     * True while a channel or server login runs. login returns early while it is set, but only
     * after replacing loginCallback, so the running login answers the newest callback.
     */
    private static boolean loggingIn;

    /**
     * 第三方（渠道）登录成功时为 true，自动登录时为 false
     */
    private static boolean dependableUserId = false;
    /**
     * 登录回调监听
     */
    private static Callback<UserInfo> loginCallback;

    public static String getSessionId(Context context) {
        return ServerLogin.getSessionToken(context);
    }

    /**
     * Each call registers one more lifecycle listener. Without READ_PHONE_STATE on API 23 and
     * later, it requests permissions and waits for the result; otherwise it moves on at once. For
     * an offline game either route leads to autoLogin once.
     */
    public static void initLogin(Activity activity) {
        ActivityLifecycleManager.getInstance().addActivityLifecycleListener(
                new ActivityLifecycleAdapter() {
                    @Override
                    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                        // Only results carrying request code 120001 count, and grantResults is not
                        // checked, so a denial proceeds just like a grant.
                        if (requestCode == 120001 && !permissionRequested) {
                            permissionRequested = true;
                            if (ZeusSDK.getInstance().isOfflineGame()) {
                                autoLogin();
                            }
                        }

                    }
                }
        );

        // checkSelfPermission exists from API 23; below it permissions are granted at install
        // time, so the else branch runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ZeusSDK.getInstance().requestPermission(activity);
        } else {
            if (!permissionRequested) {
                permissionRequested = true;
                if (ZeusSDK.getInstance().isOfflineGame()) {
                    autoLogin();
                }
            }
        }
    }

    /**
     * Stored for getHeaders, which only includes them once logged in.
     */
    public static void setHeaders(String selfAgent, String customUserAgent) {
        LoginManager.selfAgent = selfAgent;
        LoginManager.customUserAgent = customUserAgent;
    }

    /**
     * A null callback keeps the previously stored one. With auth true, a channel failure is always
     * passed back to the caller instead of falling back to autoLogin.
     */
    public static void login(final boolean auth, Callback<UserInfo> callback) {
        LogUtils.d(TAG, "[auth] " + auth);
        if (callback != null) {
            loginCallback = callback;
        }
        if (loggingIn) {
            return;
        }
        // An offline game without channel login skips the channel SDK; autoLogin sets loggingIn on
        // its own.
        if (ZeusSDK.getInstance().isOfflineGame() && !needsChannelLogin()) {
            autoLogin();
            return;
        }

        // Set before the channel call so a second login call made during it returns early.
        loggingIn = true;

        LogUtils.d(TAG, "[start channel login] ");
        LoginEventInfo loginEventInfo = new LoginEventInfo();
        // No user id is known yet, so the event carries an empty one.
        loginEventInfo.setUserId("");
        loginEventInfo.setLoginEvent(LoginEventInfo.LoginEvent.LOGIN);
        ChannelUserAnalytics.analytics(loginEventInfo);

        UserChannelProxy.getInstance().login(new OnChannelLoginListener() {
            @Override
            public void onLoginFailed(final int code, final String msg) {
                LogUtils.d(TAG, "[channel login failed] code=" + code + " ,msg=" + msg);
                loggingIn = false;
                String channelEvent = null;
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("code", code);
                    jsonObject.put("msg", msg);
                    channelEvent = jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LoginEventInfo loginEventInfo = new LoginEventInfo();
                loginEventInfo.setUserId("");
                loginEventInfo.setLoginEvent(LoginEventInfo.LoginEvent.LOGIN_CHANNEL_FAILED);
                loginEventInfo.setDetail(channelEvent);
                ChannelUserAnalytics.analytics(loginEventInfo);
                // Falls back to autoLogin, which then answers the callback, only when the channel
                // code is 301, auth was not requested, the game is offline, accountLogin is false
                // and no login has succeeded. Otherwise the caller gets the channel's code and
                // message unchanged.
                if (!auth &&
                        code == 301 &&
                        ZeusSDK.getInstance().isOfflineGame() &&
                        !ZeusSDK.getInstance().accountLogin() &&
                        !isLoggedIn()) {
                    autoLogin();
                } else if (loginCallback != null) {
                    loginCallback.onFailed(code, msg);
                    loginCallback = null;
                }
            }

            @Override
            public void onLoginSuccess(ChannelUserInfo channelUserInfo) {
                LogUtils.d(TAG, "[channel login success] " + channelUserInfo);
                LoginEventInfo loginEventInfo = new LoginEventInfo();
                loginEventInfo.setUserId(channelUserInfo.getChannelUserId());
                loginEventInfo.setLoginEvent(LoginEventInfo.LoginEvent.LOGIN_CHANNEL_SUCCESS);
                ChannelUserAnalytics.analytics(loginEventInfo);
                // loggingIn stays true through the channel success until the server exchange
                // finishes.
                thirdLogin(channelUserInfo.getChannelUserId(), channelUserInfo.getChannelUserName(), channelUserInfo.getChannelExtraInfo());
            }
        });
    }

    public static long getUserId(Context context) {
        return UserStorage.getUserId(context);
    }

    /**
     * Trades the channel user id, name and extra info for a server login; both outcomes clear
     * loggingIn and answer and clear the pending callback.
     */
    private static void thirdLogin(String channelUserId, String channelUserName, String channelExtraInfo) {
        LogUtils.d(TAG, "[start third login] ");
        ServerLogin.thirdLogin(ZeusSDK.getInstance().getContext(), channelUserId, channelUserName, channelExtraInfo, new Callback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult result) {
                loggedIn = true;
                loggingIn = false;
                dependableUserId = true;
                // Stored before afterLoginSuccess and the callback, so getCurrentLogin and
                // getHeaders already see the new result and token when the game is told.
                UserStorage.saveThirdLoginResult(ZeusSDK.getInstance().getContext(), result);
                PluginManager.getInstance().onAuthSuccess();
                afterLoginSuccess(true);
                LogUtils.d(TAG, "[third login success] " + result.toJson());
                UserInfo userInfo = new UserInfo();
                // The id given to the game prefers the extend info's app user id, while analytics
                // below uses the plain user id; for userId 42 with appUserId 9001 the game gets
                // "9001" and analytics gets "42".
                if (result.getExtendInfo() != null) {
                    userInfo.setUserId(String.valueOf(result.getExtendInfo().getAppUserId()));
                } else {
                    userInfo.setUserId(String.valueOf(result.getUserId()));
                }
                String userName = result.getNickName();
                // Nickname first, falling back to the account name when the nickname is empty.
                if (TextUtils.isEmpty(userName)) {
                    userName = result.getName();
                }
                userInfo.setUserName(userName);
                userInfo.setToken(result.getToken());
                userInfo.setDependableUserId(dependableUserId);
                if (loginCallback != null) {
                    loginCallback.onSuccess(userInfo);
                    loginCallback = null;
                }
                LoginEventInfo loginEventInfo = new LoginEventInfo();
                loginEventInfo.setUserId(String.valueOf(result.getUserId()));
                loginEventInfo.setLoginEvent(LoginEventInfo.LoginEvent.LOGIN_SUCCESS);
                ChannelUserAnalytics.analytics(loginEventInfo);
            }

            @Override
            public void onFailed(int code, final String message) {
                loggedIn = false;
                loggingIn = false;
                LogUtils.e(TAG, "[third login failed] code=" + code + ",msg=" + message);
                if (loginCallback != null) {
                    // The caller always gets code 201, with the server's code and message folded
                    // into the text; code 500 with "busy" becomes 201 and "code=500,msg=busy".
                    loginCallback.onFailed(201, "code=" + code + ",msg=" + message);
                    loginCallback = null;
                }
                String channelEvent = null;
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("code", code);
                    jsonObject.put("msg", message);
                    channelEvent = jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LoginEventInfo loginEventInfo = new LoginEventInfo();
                loginEventInfo.setUserId("");
                loginEventInfo.setLoginEvent(LoginEventInfo.LoginEvent.LOGIN_FAILED);
                loginEventInfo.setDetail(channelEvent);
                ChannelUserAnalytics.analytics(loginEventInfo);
            }
        });
    }

    public static String getUserName(Context context) {
        return UserStorage.getUserName(context);
    }

    /**
     * Does nothing unless the game is offline. When a third-party login already succeeded in this
     * process and its result is cached, it answers the callback from that result with no network
     * call and no flag changes; a cached auto-login result does not qualify and goes to the server
     * again.
     */
    public static void autoLogin() {
        if (ZeusSDK.getInstance().isOfflineGame()) {
            if (isLoggedIn() && getCurrentLogin() != null && UserStorage.isThirdLogin()) {
                LoginResult result = getCurrentLogin();
                UserInfo userInfo = new UserInfo();
                String userName = result.getNickName();
                if (TextUtils.isEmpty(userName)) {
                    userName = result.getName();
                }
                userInfo.setUserName(userName);
                if (result.getExtendInfo() != null) {
                    userInfo.setUserId(String.valueOf(result.getExtendInfo().getAppUserId()));
                } else {
                    userInfo.setUserId(String.valueOf(result.getUserId()));
                }
                userInfo.setToken(result.getToken());
                // Reports the flag left by the earlier login rather than setting a new one.
                userInfo.setDependableUserId(isDependableUserId());
                if (loginCallback != null) {
                    loginCallback.onSuccess(userInfo);
                    loginCallback = null;
                }
                return;
            }
            LogUtils.d(TAG, "[start auto login] ");
            LoginEventInfo loginEventInfo = new LoginEventInfo();
            loginEventInfo.setUserId("");
            loginEventInfo.setLoginEvent(LoginEventInfo.LoginEvent.LOGIN);
            ChannelUserAnalytics.analytics(loginEventInfo);
            // Set here because login returns right after calling autoLogin without setting it.
            loggingIn = true;
            ServerLogin.autoLogin(ZeusSDK.getInstance().getContext(), new Callback<LoginResult>() {

                @Override
                public void onSuccess(final LoginResult result) {
                    loggedIn = true;
                    loggingIn = false;
                    // Ids from auto login are marked as not coming from a channel login.
                    dependableUserId = false;
                    UserStorage.saveDefaultLoginResult(ZeusSDK.getInstance().getContext(), result);
                    PluginManager.getInstance().onAuthSuccess();
                    afterLoginSuccess(false);
                    LogUtils.d(TAG, "[auto login success] " + result.toJson());
                    UserInfo userInfo = new UserInfo();
                    if (result.getExtendInfo() != null) {
                        userInfo.setUserId(String.valueOf(result.getExtendInfo().getAppUserId()));
                    } else {
                        userInfo.setUserId(String.valueOf(result.getUserId()));
                    }
                    // Only the nickname is used on this path, with no fallback to the account
                    // name.
                    userInfo.setUserName(result.getNickName());
                    userInfo.setToken(result.getToken());
                    userInfo.setDependableUserId(dependableUserId);
                    if (loginCallback != null) {
                        loginCallback.onSuccess(userInfo);
                        loginCallback = null;
                    }
                    LoginEventInfo loginEventInfo = new LoginEventInfo();
                    loginEventInfo.setUserId(String.valueOf(result.getUserId()));
                    loginEventInfo.setLoginEvent(LoginEventInfo.LoginEvent.LOGIN_SUCCESS);
                    ChannelUserAnalytics.analytics(loginEventInfo);
                }

                @Override
                public void onFailed(int code, final String message) {
                    loggedIn = false;
                    loggingIn = false;
                    LogUtils.e(TAG, "[auto login failed] code=" + code + ",msg=" + message);
                    if (loginCallback != null) {
                        loginCallback.onFailed(201, "code=" + code + ",msg=" + message);
                        loginCallback = null;
                    }
                    String channelEvent = null;
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("code", code);
                        jsonObject.put("msg", message);
                        channelEvent = jsonObject.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    LoginEventInfo loginEventInfo = new LoginEventInfo();
                    loginEventInfo.setUserId("");
                    loginEventInfo.setLoginEvent(LoginEventInfo.LoginEvent.LOGIN_FAILED);
                    loginEventInfo.setDetail(channelEvent);
                    ChannelUserAnalytics.analytics(loginEventInfo);
                }
            });
        }
    }

    /**
     * Null until a login result has been saved in this process, since UserStorage fills it only on
     * save.
     */
    public static LoginResult getCurrentLogin() {
        return UserStorage.getCurrentLogin();
    }

    /**
     * Returns null, not an empty map, when not logged in. The token comes from preferences and is
     * empty when none was saved.
     */
    public static Map<String, String> getHeaders() {
        Map<String, String> headers = null;
        if (isLoggedIn()) {
            headers = new HashMap<>();
            headers.put("Self-Agent", selfAgent);
            headers.put("Custom-UA", customUserAgent);
            headers.put("token", UserStorage.getToken(ZeusSDK.getInstance().getContext()));
        }
        return headers;
    }

    /**
     * Device info and the auth event are sent right away; the UI chain starts 800 ms later on the
     * main thread. After the privacy policy ends, auto logins, or third logins with automatic
     * real-name display closed, go straight to the permission request. Otherwise real-name
     * certification runs first; on failure, depending on the channel name, the app exits after
     * 1500 ms or permissions are requested.
     */
    private static void afterLoginSuccess(final boolean thirdLogin) {
        DeviceInfoReporter.report();
        ZeusEventManager.getInstance().onEvent(2, "auth success");
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                PrivacyPolicyManager.showPolicyWithCallback(PlatformImpl.getInstance().getActivity(), false, new PrivacyPolicyManager.PolicyEndCallback() {
                    @Override
                    public void OnPrivacyPolicyEnd() {
                        if (!thirdLogin || PlatformImpl.getInstance().isCloseAutoShowRealNameCertification()) {
                            ZeusSDK.getInstance().requestPermission(PlatformImpl.getInstance().getActivity());
                            return;
                        }
                        PlatformImpl.getInstance().realNameCertification(new OnRealNameCertificationListener() {
                            @Override
                            public void onCertificationFailed() {
                                if ("".equals(ZeusSDK.getInstance().getChannelName())) {
                                    ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            AppUtils.exitApp();
                                        }
                                    }, 1500);
                                } else {
                                    ZeusSDK.getInstance().requestPermission(PlatformImpl.getInstance().getActivity());
                                }
                            }

                            @Override
                            public void onCertificationSuccess(int userCertificationState) {
                                ZeusSDK.getInstance().requestPermission(PlatformImpl.getInstance().getActivity());
                            }
                        });
                    }
                });
            }
        }, 800);
    }

    public static boolean isLoggedIn() {
        return loggedIn;
    }

    public static boolean isDependableUserId() {
        return dependableUserId;
    }

    /**
     * @return true：离线游戏也走渠道登录流程 false：离线游戏直接自动登录
     */
    public static boolean needsChannelLogin() {
        // True only when isNeedPackage is false and the pay platform is one of those listed, or
        // the channel supports "userAuth" while extra auth is enabled. With isNeedPackage false,
        // "vivo" gives true; the same platform with isNeedPackage true gives false.
        if (!GlobalConfig.isNeedPackage()) {
            String payPlatform = GlobalConfig.getPayPlatform();
            if ("oppo".equals(payPlatform)
                    || "opposerving".equals(payPlatform)
                    || "".equals(payPlatform)
                    || "vivo".equals(payPlatform)
                    || "vivoserving".equals(payPlatform)
                    || "vivoonline".equals(payPlatform)
                    || "".equals(payPlatform)
                    || "samsung".equals(payPlatform)
                    || (UserChannelProxy.getInstance().isSupportMethod("userAuth") && GlobalConfig.isExtraAuth())
            ) {
                return true;
            }
        }
        return false;
    }

}
