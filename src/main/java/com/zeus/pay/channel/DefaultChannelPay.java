/*
 * Stands in as the channel payment when none is present, so a game can test its calls. pay
 * validates the PayParams fields in a fixed order, shows a toast for the first problem and stops
 * there, and the listener is not called on that path; if every check passes it reports success
 * with the request's own fields. queryPayOrderInfo hands back one fixed sample order to a non-null
 * listener.
 */
package com.zeus.pay.channel;

import android.text.TextUtils;

import com.zeus.core.utils.ToastUtils;
import com.zeus.pay.api.IPay;
import com.zeus.pay.api.OnChannelPayListener;
import com.zeus.pay.api.OnQueryPayOrderListener;
import com.zeus.pay.api.entity.ChannelPayResult;
import com.zeus.pay.api.entity.PayInfo;
import com.zeus.pay.api.entity.PayOrderInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 渠道支付接口默认返回。
 * Fallback used when no channel payment is present: it checks the pay parameters, shows a
 * toast for the first problem found, and reports success otherwise.
 */
public class DefaultChannelPay implements IPay {

    @Override
    public String getPayPlatform() {
        return "";
    }

    @Override
    public boolean isSupportMethod(String method) {
        // Accepts every method name, so callers never skip a step because of this class.
        return true;
    }

    @Override
    public void pay(PayInfo payInfo, OnChannelPayListener onPayListener) {
        // payInfo and its PayParams are dereferenced without checks, so both must be non-null. The
        // checks form one else-if chain: productId, productName, productDesc, price, then orderId.
        if (TextUtils.isEmpty(payInfo.getPayParams().getProductId())) {
            ToastUtils.showToast("[pay 接口调用] 支付参数错误，productId不可为空，请修改！！！");
        } else if (!payInfo.getPayParams().getProductId().matches("[0-9]+")) {
            ToastUtils.showToast("[pay 接口调用] 支付参数错误，productId非纯数字，请修改！！！");
        } else if (TextUtils.isEmpty(payInfo.getPayParams().getProductName())) {
            ToastUtils.showToast("[pay 接口调用] 支付参数错误，productName不可为空，请修改！！！");
        } else if (payInfo.getPayParams().getProductName().matches(".*[\\#\\'\\&\\/\\?\\$\\^\\*\\:\\）\\（\\<\\>\\,\\\\\\|\\%\\+\\!\\-\\=\\)\\(\\@\\`\\·\\、\\.\\;\\}\\{\\[\\]\\ ]+.*")) {
            ToastUtils.showToast("[pay 接口调用] 支付参数错误，productName包含特殊字符，请修改！！！");
        } else if (TextUtils.isEmpty(payInfo.getPayParams().getProductDesc())) {
            ToastUtils.showToast("[pay 接口调用] 支付参数错误，productDesc不可为空，请修改！！！");
        } else if (payInfo.getPayParams().getProductDesc().matches(".*[\\#\\'\\&\\/\\?\\$\\^\\*\\:\\）\\（\\<\\>\\,\\\\\\|\\%\\+\\!\\-\\=\\)\\(\\@\\`\\·\\、\\.\\;\\}\\{\\[\\]\\ ]+.*")) {
            ToastUtils.showToast("[pay 接口调用] 支付参数错误，productDesc包含特殊字符，请修改！！！");
        } else if (payInfo.getPayParams().getPrice() <= 0) {
            ToastUtils.showToast("[pay 接口调用] 支付参数错误，price必须大于0，请修改！！！");
        } else if (!TextUtils.isEmpty(payInfo.getPayParams().getOrderId()) && !payInfo.getPayParams().getOrderId().matches("[0-9a-zA-Z_]+")) {
            ToastUtils.showToast("[pay 接口调用] 支付参数错误，orderId只可以包含数字、字母和下划线，请修改！！！（单机游戏不需要传此字段）");
        } else {
            ToastUtils.showToast("[pay 接口调用] 接口调用成功，未打渠道包的情况下默认返回支付成功，确认可以收到支付成功的回调，并且游戏可以正常发货。");
            ChannelPayResult result = new ChannelPayResult();
            // The result echoes the request fields unchanged, so the game can match the callback
            // to the purchase it started.
            result.setOrderId(payInfo.getPayParams().getOrderId());
            result.setZeusOrderId(payInfo.getZeusOrderId());
            result.setProductId(payInfo.getPayParams().getProductId());
            result.setProductName(payInfo.getPayParams().getProductName());
            result.setDeveloperPayload(payInfo.getPayParams().getDeveloperPayload());
            // A null listener is allowed; the toast is still shown but no callback fires.
            if (onPayListener != null) {
                onPayListener.onPaySuccess(result);
            }
        }
    }

    @Override
    public void queryPayOrderInfo(OnQueryPayOrderListener listener) {
        // Unlike pay, a null listener is rejected here with a toast.
        if (listener == null) {
            ToastUtils.showToast("[queryPayOrder 接口调用] OnQueryPayOrderListener参数不能传null.");
        } else {
            // The list always holds exactly one sample order with empty order ids and product id
            // "1".
            List<PayOrderInfo> payOrderInfoList = new ArrayList<>();
            PayOrderInfo payOrderInfo = new PayOrderInfo();
            payOrderInfo.setOrderId("");
            payOrderInfo.setZeusOrderId("");
            payOrderInfo.setProductId("1");
            payOrderInfo.setProductName("测试商品1");
            payOrderInfo.setDeveloperPayload("");
            payOrderInfoList.add(payOrderInfo);
            listener.onQuerySuccess(payOrderInfoList);
        }
    }

    @Override
    public void reportPayOrderComplete(PayOrderInfo payOrderInfo, boolean isSuccess) {

    }
}
