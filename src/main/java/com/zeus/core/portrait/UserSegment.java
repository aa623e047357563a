/*
 * Static helpers for the user's category and pay total, backed by ZeusCache. The stored pay total
 * only grows, and the category comes from a cached profile loaded lazily.
 */
package com.zeus.core.portrait;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zeus.core.ZeusSDK;
import com.zeus.core.cache.ZeusCache;
import com.zeus.core.indulgence.IndulgenceManager;
import com.zeus.core.utils.NumberUtils;

/**
 * description：用户细分
 */
public class UserSegment {

    private static UserPortraitInfo userInfo; // 用户画像信息

    // 用户画像类型，黑名单、白名单、正常
    private static UserPortraitType portraitType = UserPortraitType.NORMAL;

    /**
     * 获取支付总额度
     *
     * @return 支付总额度
     */
    public static int getPayAmount() {
        return ZeusCache.getInstance().getInt("core_pay_amount");
    }

    public static void addPayAmount(int money) {
        if (money > 0) {
            // The recorded amount is the input divided by 100, e.g. 250 becomes 2.5.
            IndulgenceManager.recordPayAmount(money / 100f);
            ZeusSDK.getInstance().isTestEnv();
            updatePayAmount(getPayAmount() + money);
        }
    }

    /**
     * 获取用户类型
     *
     * @return 类型
     */
    public static UserPortraitType getPortraitType() {
        if (userInfo == null) {
            // This load is retried on every call until a parse succeeds, since a failed parse
            // leaves userInfo null.
            String portraitInfo = ZeusCache.getInstance().getStringEncryption("core_user_portrait_info");
            if (!TextUtils.isEmpty(portraitInfo)) {
                userInfo = UserPortraitInfo.parse(JSON.parseObject(portraitInfo));
            }
        }
        if (userInfo != null) {
            // White wins over suspect, so a profile flagged as both is WHITELIST; with no profile,
            // the last result, starting as NORMAL, is returned.
            portraitType = userInfo.isWhite() ? UserPortraitType.WHITELIST :
                    (userInfo.isSuspect() ? UserPortraitType.BLACKLIST : UserPortraitType.NORMAL);
        }
        return portraitType;
    }

    public static void updatePayAmount(int amount) {
        // Keeps the stored total from going down or to zero, e.g. a stored 500 and an amount of
        // 300 leaves 500.
        if (amount > 0 && amount > getPayAmount()) {
            ZeusCache.getInstance().saveInt("core_pay_amount", amount);
        }
    }

    /**
     * 获取用户来源
     *
     * @return 来源
     */
    public static int getUserSource() {
        String userSource = ZeusCache.getInstance().getString("analytics_user_source");
        if (TextUtils.isEmpty(userSource)) {
            userSource = "1";
        }
        // A missing or non-numeric source yields 1.
        return NumberUtils.isNumber(userSource) ? Integer.parseInt(userSource) : 1;
    }

}
