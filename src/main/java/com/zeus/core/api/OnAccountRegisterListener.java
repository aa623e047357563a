/*
 * Callback pair for a registration: success gets the account info, failure gets a code and
 * message.
 */
package com.zeus.core.api;

import com.zeus.core.api.entity.AccountInfo;

public interface OnAccountRegisterListener {
    void onAccountRegisterSuccess(AccountInfo info);
    void onAccountRegisterFailed(int code, String msg);
}
