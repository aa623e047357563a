/*
 * Opens the system share chooser for a text and pays the caller's reward once the user appears to
 * have left the app and come back. share sets the sharing flag and stores the callback. The
 * lifecycle listener marks a pause while sharing, and a check 4 seconds later turns that pause
 * into a pending reward. The next resume clears the flags and, if a reward is pending, calls the
 * callback with null one second later.
 */
package com.zeus.core.share;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zeus.core.ActivityLifecycleManager;
import com.zeus.core.ZeusSDK;
import com.zeus.core.api.OnRewardCallback;
import com.zeus.core.api.lifecycle.ActivityLifecycleAdapter;
import com.zeus.core.utils.LogUtils;

/**
 * 分享回调监听
 */
public class ShareRewardManager {

    public static final String TAG = "com.zeus.core.d.m.a";
    private static ShareRewardManager instance;
    /**
     * Set by onPause only while sharing is true, and read by the 4-second check in share.
     */
    private boolean pausedWhileSharing = false;
    private boolean sharing = false;
    /**
     * Set only when a pause was seen by the 4-second check, and consumed by the next onResume.
     */
    private boolean rewardPending = false;
    private OnRewardCallback rewardCallback;

    private ShareRewardManager() {
        registerLifecycleListener();
    }

    public static ShareRewardManager getInstance() {
        if (instance == null) {
            synchronized (ShareRewardManager.class) {
                if (instance == null) {
                    instance = new ShareRewardManager();
                }
            }
        }
        return instance;
    }

    private void registerLifecycleListener() {
        ActivityLifecycleManager.getInstance().addActivityLifecycleListener(new ActivityLifecycleAdapter() {

            @Override
            public void onPause() {
                if (sharing) {
                    pausedWhileSharing = true;
                }
            }

            @Override
            public void onResume() {
                // Every resume ends the share attempt, so a resume before the 4-second check
                // clears pausedWhileSharing and no reward follows.
                sharing = false;
                pausedWhileSharing = false;
                if (rewardPending) {
                    rewardPending = false;
                    // 延迟1秒后发放分享奖励
                    ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // The callback is nulled after use, so one share call pays at most
                            // once.
                            if (rewardCallback != null) {
                                rewardCallback.onReward(null);
                                rewardCallback = null;
                            }
                            LogUtils.d(TAG, "[share reward] ");
                        }
                    }, 1000);
                }
            }
        });
    }

    /**
     * 分享
     */
    public void share(String content, OnRewardCallback callback) {
        Context context = ZeusSDK.getInstance().getContext();
        // A null context or empty text returns without storing or calling the callback.
        if (context == null || TextUtils.isEmpty(content)) {
            return;
        }
        Intent textIntent = new Intent();
        textIntent.setAction(Intent.ACTION_SEND);
        textIntent.putExtra(Intent.EXTRA_TEXT, content);
        textIntent.setType("text/plain");
        Intent chooser = Intent.createChooser(textIntent, "分享到：");
        // If no activity can handle the chooser, no state changes and the callback is never
        // stored.
        if (chooser.resolveActivity(context.getPackageManager()) != null) {
            sharing = true;
            rewardCallback = callback;
            LogUtils.d(TAG, "[to share] ");
            ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // For example, if the user leaves at 1 s and is still away at 4 s, this sets
                    // rewardPending, and returning later pays after one more second.
                    if (pausedWhileSharing) {
                        rewardPending = true;
                    }
                }
            }, 4000);
            try {
                chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(chooser);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
