package com.zeus.ads.params2;

/**
 * Result of loading ads params, from the server or from the cache.
 */
public interface AdsLoadCallback<T> {

    void onSuccess(T data);

    /**
     * Failure carries a code and message instead of data.
     */
    void onFailed(int code, String msg);
}
