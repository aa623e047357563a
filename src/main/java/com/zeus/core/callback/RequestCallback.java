/*
 * Delivers a request's outcome: the response body as text, or an error code and message.
 */
package com.zeus.core.callback;

/**
 * 网络请求回调
 */
public interface RequestCallback {

    void onSuccess(String data);

    void onFailed(int code, String msg);
}
