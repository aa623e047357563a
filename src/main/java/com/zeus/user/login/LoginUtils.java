/*
 * Starts a login through LoginManager and forwards its result to an OnLoginListener on the main
 * thread.
 */
package com.zeus.user.login;

import com.zeus.core.ZeusSDK;
import com.zeus.core.callback.Callback;
import com.zeus.core.d.login.LoginManager;
import com.zeus.user.api.OnLoginListener;
import com.zeus.user.api.entity.UserInfo;

public class LoginUtils {

    public static void requestLogin(final OnLoginListener loginListener) {
        // Whichever thread LoginManager calls back on, the success or failure is re-posted to the
        // main thread before the listener, which may be null, sees it. The code and msg are passed
        // on unchanged.
        LoginManager.login(false, new Callback<UserInfo>() {
            @Override
            public void onSuccess(final UserInfo info) {
                ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loginListener != null) {
                            loginListener.onLoginSuccess(info);
                        }
                    }
                });
            }

            @Override
            public void onFailed(final int code, final String msg) {
                ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loginListener != null) {
                            loginListener.onLoginFailed(code, msg);
                        }
                    }
                });

            }
        });
    }

}
