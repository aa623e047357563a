package com.zeus.pay.order.server;

import java.util.Random;

/**
 * Builds the Zeus order id: current time in milliseconds, app id, channel id and four random
 * digits, digits only (it is also sent to the channel as the cp order number).
 */
public class OrderIdGenerator {

    private static final Random random = new Random();

    /**
     * Digits only while appId and channelId are not negative, since they are appended as plain
     * numbers with no separator.
     */
    public static String generateOrderId(int appId, int channelId) {
        final StringBuilder sb = new StringBuilder();
        sb.append(System.currentTimeMillis());
        sb.append(appId);
        sb.append(channelId);
        // four random digits as suffix
        for (int i = 0; i < 4; ++i) {
            // nextInt(10) gives 0 to 9, so the suffix is always exactly four digits, leading zeros
            // kept.
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }
}
