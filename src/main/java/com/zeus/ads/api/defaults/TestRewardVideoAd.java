/*
 * Implements IRewardVideoAd by launching ZeusRewardVideoActivity with a VideoAdData keyed by
 * videoId. Playback events come back through a VideoPlayListener registered under that same id in
 * VideoCallbacks, and are turned into ad listener calls. It always reports ready, and load signals
 * loaded synchronously. The reward decision is made on close, from whether playback finished since
 * the last show.
 */
package com.zeus.ads.api.defaults;

import android.app.Activity;
import android.content.Intent;

import com.zeus.ads.api.activity.ZeusRewardVideoActivity;
import com.zeus.ads.api.entity.VideoAdData;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.rewardvideo.IRewardVideoAd;
import com.zeus.ads.api.rewardvideo.IRewardVideoAdListener;
import com.zeus.ads.api.videocallback.VideoCallbacks;
import com.zeus.ads.api.videocallback.VideoPlayListener;

public class TestRewardVideoAd implements IRewardVideoAd {

    private Activity activity;

    private final String posId;
    private final String videoId;
    private IRewardVideoAdListener adListener;

    private boolean rewarded;

    public TestRewardVideoAd(Activity activity, String posId, String appId) {
        this.activity = activity;
        this.posId = posId;

        // Object.toString gives a per-instance key (class name plus hash code) that pairs the
        // launched activity with this instance's callback.
        this.videoId = toString();

        // Registered once here and removed only in destroy, so the callback lives as long as the
        // ad is not destroyed.
        VideoCallbacks.addCallback(videoId, new VideoPlayListener() {
            @Override
            public void onVideoClose() {
                // Close is reported first, then exactly one of reward or reward-failed, depending
                // on whether playback finished.
                if (adListener != null) {
                    adListener.onAdClose(AdPlatform.TEST, TestRewardVideoAd.this.posId);
                }

                if (rewarded) {
                    if (adListener != null) {
                        adListener.onAdReward();
                    }
                } else {
                    if (adListener != null) {
                        adListener.onAdRewardFailed();
                    }
                }
            }

            @Override
            public void onVideoPlayError(int code, String msg) {
                if (adListener != null) {
                    adListener.onAdError(code, msg);
                }
            }

            @Override
            public void onVideoPlayFinish() {
                if (adListener != null) {
                    adListener.onVideoPlayFinish(AdPlatform.TEST, TestRewardVideoAd.this.posId);
                }

                // Set after the finish notification, so a later close grants the reward.
                rewarded = true;
            }

            @Override
            public void onVideoClick() {
                if (adListener != null) {
                    adListener.onAdClick(AdPlatform.TEST, TestRewardVideoAd.this.posId);
                }
            }

            @Override
            public void onPlayStart() {
                if (adListener != null) {
                    adListener.onVideoPlayStart(AdPlatform.TEST, TestRewardVideoAd.this.posId);
                }
            }
        });
    }

    @Override
    public void destroy() {
        this.adListener = null;
        VideoCallbacks.removeCallback(videoId);
    }

    @Override
    public boolean isReady() {
        // Always true, so a wrapper's show succeeds even without a prior load.
        return true;
    }

    @Override
    public void load() {
        // Fires before load returns, which works only because the wrapper sets loading before
        // calling load.
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    @Override
    public void setAdListener(IRewardVideoAdListener listener) {
        this.adListener = listener;
    }

    @Override
    public void show() {
        VideoAdData videoAdData = new VideoAdData();
        videoAdData.setPackageName(activity.getPackageName());
        videoAdData.setGameName("测试测试");
        videoAdData.setTitle("测试测试");
        videoAdData.setDesc("广告广告广告广告");

        videoAdData.setVideoId(videoId);
        videoAdData.setVideoUrl("http://cdn2.video-host.example/sdk/download/video.mp4");

        // Skipping is disabled, so a reward follows only a finished playback.
        videoAdData.setCanSkip(false);

        Intent intent = new Intent(activity, ZeusRewardVideoActivity.class);
        intent.putExtra("video_data", videoAdData);

        activity.startActivity(intent);

        if (adListener != null) {
            adListener.onAdShow(AdPlatform.TEST, posId);
        }

        // Reset on every show so that a finish from an earlier showing cannot grant this one's
        // reward.
        rewarded = false;
    }
}
