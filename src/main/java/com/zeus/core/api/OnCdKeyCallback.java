/*
 * Outcome of redeeming a CD key: either a reward string, or a code and message.
 */
package com.zeus.core.api;

public interface OnCdKeyCallback {
    void onSuccess(String reward);
    void onFailed(int code, String msg);
}
