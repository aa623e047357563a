/*
 * Reward video callbacks, adding play start, play finish, reward granted and reward failed to
 * IAdListener's events.
 */
package com.zeus.ads.api.rewardvideo;

import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.IAdListener;

public interface IRewardVideoAdListener extends IAdListener {

    void onVideoPlayStart(AdPlatform adPlatform, String adId);

    void onVideoPlayFinish(AdPlatform adPlatform, String adId);

    void onAdReward();

    void onAdRewardFailed();
}
