/*
 * A pay plugin reports a channel payment here: success with its result, failure with a code and
 * message, or cancel.
 */
package com.zeus.pay.api;

import com.zeus.pay.api.entity.ChannelPayResult;

/**
 * 渠道支付结果回调（支付插件 → SDK）
 */
public interface OnChannelPayListener {

    void onPaySuccess(ChannelPayResult channelPayResult);

    void onPayFailed(int code, String msg);

    void onPayCancel();
}
