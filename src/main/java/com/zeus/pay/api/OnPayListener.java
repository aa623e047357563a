/*
 * Delivers the final payment outcome to the game: success with order info, failure with a code and
 * message, or cancel.
 */
package com.zeus.pay.api;

import com.zeus.pay.api.entity.PayOrderInfo;

/**
 * 支付结果回调（SDK → 游戏），在主线程回调
 */
public interface OnPayListener {

    void onPaySuccess(PayOrderInfo payOrderInfo);

    void onPayFailed(int code, String msg);

    void onPayCancel();
}
