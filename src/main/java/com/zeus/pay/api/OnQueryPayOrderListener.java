/*
 * Receives the result of a pay order query: the list of orders found, or a failure code and
 * message.
 */
package com.zeus.pay.api;

import com.zeus.pay.api.entity.PayOrderInfo;

import java.util.List;

/**
 * 补单查询回调
 */
public interface OnQueryPayOrderListener {

    void onQuerySuccess(List<PayOrderInfo> payOrderInfoList);

    void onQueryFailed(int code, String msg);
}
