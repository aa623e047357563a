/*
 * Callback pair for a login: success gets the account info, failure gets a code and message.
 */
package com.zeus.core.api;

import com.zeus.core.api.entity.AccountInfo;

public interface OnAccountLoginListener {
    void onAccountLoginSuccess(AccountInfo info);
    void onAccountLoginFailed(int code, String msg);
}
