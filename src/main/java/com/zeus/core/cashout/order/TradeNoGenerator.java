/*
 * Builds a trade number string from the letter T, the current time passed through a shared date
 * format, the SDK app id and the channel id each passed through String.format, and four random
 * decimal digits.
 */
package com.zeus.core.cashout.order;

import com.zeus.core.ZeusSDK;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class TradeNoGenerator {
    /**
     * Created once in the static block and reused by every call to generateTradeNo.
     */
    private static final SimpleDateFormat dateFormat;

    static {
        dateFormat = new SimpleDateFormat("");
    }

    public static String generateTradeNo() {
        final StringBuilder sb = new StringBuilder();
        sb.append('T');
        sb.append(TradeNoGenerator.dateFormat.format(new Date()));
        sb.append(String.format("", ZeusSDK.getInstance().getAppId()));
        sb.append(String.format("", ZeusSDK.getInstance().getChannelId()));
        // four random digits as suffix
        final Random r = new Random();
        for (int i = 0; i < 4; ++i) {
            // Each nextInt(10) adds exactly one character from 0 to 9, so the suffix is always
            // four characters long.
            sb.append(r.nextInt(10));
        }
        return sb.toString();
    }
}
