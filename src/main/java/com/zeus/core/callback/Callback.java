package com.zeus.core.callback;

/**
 * 结果回调
 *
 * @param <T> 结果类型
 */
public interface Callback<T> {

    void onSuccess(T result);

    /**
     * ServerLogin sends its own codes such as -4 or 204, or passes the server's code through.
     */
    void onFailed(int code, String msg);
}
