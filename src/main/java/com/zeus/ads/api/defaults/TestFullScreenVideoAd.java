/*
 * Acts as a fullscreen video ad that loads at once and plays a fixed video through
 * ZeusRewardVideoActivity. The constructor registers a VideoPlayListener in VideoCallbacks under a
 * per-instance id. show passes that id to the activity inside VideoAdData, and the player events
 * that come back are reported to the ad listener with AdPlatform.TEST and this ad's posId. destroy
 * unregisters the callback.
 */
package com.zeus.ads.api.defaults;

import android.app.Activity;
import android.content.Intent;

import com.zeus.ads.api.activity.ZeusRewardVideoActivity;
import com.zeus.ads.api.entity.VideoAdData;
import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAd;
import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.videocallback.VideoCallbacks;
import com.zeus.ads.api.videocallback.VideoPlayListener;

/**
 * Test fullscreen video ad: plays a sample video in {@link ZeusRewardVideoActivity}
 * and forwards the player callbacks to the listener.
 */
public class TestFullScreenVideoAd implements IFullScreenVideoAd {
    /**
     * This key is shared with VideoCallbacks and VideoAdData; it comes from Object's toString,
     * which includes the identity hash, so separate instances normally get separate keys.
     */
    private final String videoId;
    private final String posId;
    private Activity activity;
    private IFullScreenVideoAdListener listener;

    public TestFullScreenVideoAd(Activity activity, String posId, String msg) {
        this.activity = activity;
        this.posId = posId;
        videoId = this.toString();
        // The callback stays registered, and through it this instance and its activity stay
        // reachable, until destroy removes it.
        VideoCallbacks.addCallback(videoId, new VideoPlayListener() {
            @Override
            public void onVideoClose() {
                if (listener != null) {
                    listener.onAdClose(AdPlatform.TEST, TestFullScreenVideoAd.this.posId);
                }
            }

            @Override
            public void onVideoPlayError(int code, String msg) {
                if (listener != null) {
                    // Player errors pass through with their own code and message, while the other
                    // events carry the platform and posId.
                    listener.onAdError(code, msg);
                }
            }

            @Override
            public void onVideoPlayFinish() {
                if (listener != null) {
                    listener.onVideoPlayFinish(AdPlatform.TEST, TestFullScreenVideoAd.this.posId);
                }
            }

            @Override
            public void onVideoClick() {
                if (listener != null) {
                    listener.onAdClick(AdPlatform.TEST, TestFullScreenVideoAd.this.posId);
                }
            }

            @Override
            public void onPlayStart() {
                if (listener != null) {
                    listener.onVideoPlayStart(AdPlatform.TEST, TestFullScreenVideoAd.this.posId);
                }
            }
        });
    }

    @Override
    public void destroy() {
        listener = null;
        VideoCallbacks.removeCallback(videoId);
    }

    @Override
    public boolean isReady() {
        // Always reports ready, whether or not load has been called.
        return true;
    }

    @Override
    public void load() {
        // The load completes at once: onAdLoaded is called synchronously before load returns.
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    @Override
    public void setAdListener(IFullScreenVideoAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        VideoAdData data = new VideoAdData();
        // The ad content is fixed, and only the package name and video id vary per instance.
        data.setPackageName(activity.getPackageName());
        data.setGameName("测试测试");
        data.setTitle("测试测试");
        data.setDesc("广告广告广告广告");
        data.setVideoId(videoId);
        data.setVideoUrl("http://cdn2.sample-cdn.example/sdk/download/video.mp4");
        data.setCanSkip(true);
        Intent intent = new Intent(activity, ZeusRewardVideoActivity.class);
        intent.putExtra("video_data", data);
        activity.startActivity(intent);
        if (listener != null) {
            // onAdShow is reported as soon as the activity start is requested, before the player
            // reports onPlayStart.
            listener.onAdShow(AdPlatform.TEST, posId);
        }
    }

}
