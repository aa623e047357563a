package com.zeus.ads.api.base;

import android.app.Activity;

/**
 * @Description: 游戏平台对接广告api接口
 */
public interface IZeusAds {

    /**
     * 初始化广告
     *
     * @param activity Activity
     */
    void init(Activity activity);

    /**
     * Counterpart to init; releases whatever the ad layer set up for the activity.
     */
    void destroy();
}
