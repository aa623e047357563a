/*
 * Stands in for a channel payment. pay checks the order parameters against a fixed series of
 * rules; if all pass, it shows a toast and reports success at once with an order built from the
 * parameters. Otherwise it shows a toast naming the first broken rule and calls no listener.
 * Querying missed orders always fails, and reporting completion does nothing.
 */
package com.zeus.pay.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.zeus.pay.api.base.IZeusPay;
import com.zeus.pay.api.entity.PayOrderInfo;
import com.zeus.pay.api.entity.PayParams;

/**
 * description：校验支付参数，参数正确时直接返回支付成功 <br>
 */
public class PayParamValidator implements IZeusPay {


    private void showToast(Context context, String text) {
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void pay(Activity activity, PayParams payParams, OnPayListener listener) {
        // Without an activity or parameters the call returns silently and the listener is never
        // called.
        if (activity == null || payParams == null) {
            return;
        }

        // The checks form one else-if chain, so only the first failing rule sets the message; an
        // empty name, for example, hides a bad description. productId must be digits only (0012
        // passes, 12a fails), and orderId may be empty but otherwise holds only letters, digits
        // and underscores.
        String tip = "";
        if (TextUtils.isEmpty(payParams.getProductId())) {
            tip = "[pay 接口调用] 支付参数错误，productId不可为空，请修改！！！";
        } else if (!payParams.getProductId().matches("[0-9]+")) {
            tip = "[pay 接口调用] 支付参数错误，productId非纯数字，请修改！！！";
        } else if (TextUtils.isEmpty(payParams.getProductName())) {
            tip = "[pay 接口调用] 支付参数错误，productName不可为空，请修改！！！";
        } else if (payParams.getProductName().matches(".*[\\#\\'\\&\\/\\?\\$\\^\\*\\:\\）\\（\\<\\>\\,\\\\\\|\\%\\+\\!\\-\\=\\)\\(\\@\\`\\·\\、\\.\\;\\}\\{\\[\\]\\ ]+.*")) {
            tip = "[pay 接口调用] 支付参数错误，productName包含特殊字符，请修改！！！";
        } else if (TextUtils.isEmpty(payParams.getProductDesc())) {
            tip = "[pay 接口调用] 支付参数错误，productDesc不可为空，请修改！！！";
        } else if (payParams.getProductDesc().matches(".*[\\#\\'\\&\\/\\?\\$\\^\\*\\:\\）\\（\\<\\>\\,\\\\\\|\\%\\+\\!\\-\\=\\)\\(\\@\\`\\·\\、\\.\\;\\}\\{\\[\\]\\ ]+.*")) {
            tip = "[pay 接口调用] 支付参数错误，productDesc包含特殊字符，请修改！！！";
        } else if (payParams.getPrice() <= 0) {
            tip = "[pay 接口调用] 支付参数错误，price必须大于0，请修改！！！";
        } else if (!TextUtils.isEmpty(payParams.getOrderId()) && !payParams.getOrderId().matches("[0-9a-zA-Z_]+")) {
            tip = "[pay 接口调用] 支付参数错误，orderId只可以包含数字、字母和下划线，请修改！！！（单机游戏不需要传此字段）";
        }
        if (TextUtils.isEmpty(tip)) {
            tip = "[pay 接口调用] 接口调用成功，未打渠道包的情况下默认返回支付成功，" +
                    "确认可以收到支付成功的回调，并且游戏可以正常发货。";
            showToast(activity, tip);
            PayOrderInfo payOrderInfo = new PayOrderInfo();
            payOrderInfo.setOrderId(payParams.getOrderId());
            // No real order exists here, so the Zeus order id is left empty.
            payOrderInfo.setZeusOrderId("");
            payOrderInfo.setProductId(payParams.getProductId());
            payOrderInfo.setProductName(payParams.getProductName());
            payOrderInfo.setDeveloperPayload(payParams.getDeveloperPayload());
            if (listener != null) {
                listener.onPaySuccess(payOrderInfo);
            }
        } else {
            showToast(activity, tip);
        }
    }

    @Override
    public void queryPayOrderInfo(OnQueryPayOrderListener listener) {
        if (listener != null) {
            // Always reports failure with code 12001 and an empty message.
            listener.onQueryFailed(12001, "");
        }
    }

    @Override
    public void reportPayOrderComplete(PayOrderInfo payOrderInfo, boolean result) {

    }
}
