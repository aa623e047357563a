/*
 * Passes each payment amount unchanged to UserSegment.addPayAmount, with no check on its value.
 */
package com.zeus.core.stats.pay;

import com.zeus.core.portrait.UserSegment;

/**
 * 支付统计：把成功支付的金额（分）计入支付总额
 */
public class PayStatistics {

    /**
     * @param price 支付金额，单位分
     */
    public static void recordPay(int price) {
        UserSegment.addPayAmount(price);
    }
}
