package com.zeus.ads.api.activity;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.zeus.ads.api.entity.VideoAdData;
import com.zeus.ads.api.videocallback.VideoCallbacks;
import com.zeus.core.utils.LogUtils;

/**
 * Plays the video of the intent extra "video_data" and reports its events through VideoCallbacks
 * under the data's video id. The close button shows from the start when the video can be skipped,
 * otherwise once it has finished or failed. Every way out reports one close.
 */
public class ZeusRewardVideoActivity extends Activity {

    private static final String TAG = ZeusRewardVideoActivity.class.getName();

    private VideoAdData mVideoData;
    private VideoView mVideoView;
    private TextView mCloseView;
    /**
     * Set on the first onPrepared only, so a repeated prepare starts playback again but reports
     * play start once.
     */
    private boolean mStarted;
    /**
     * Guards the single close report in onDestroy.
     */
    private boolean mClosed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mVideoData = (VideoAdData) getIntent().getSerializableExtra("video_data");
        if (mVideoData == null) {
            LogUtils.e(TAG, "[video data is null] ");
            // Marked closed so onDestroy sends no close: there is no video id to report it under.
            mClosed = true;
            finish();
            return;
        }
        LogUtils.d(TAG, "[play video] " + mVideoData.getVideoUrl());

        FrameLayout rootLayout = new FrameLayout(this);
        rootLayout.setBackgroundColor(Color.BLACK);
        mVideoView = new VideoView(this);
        rootLayout.addView(mVideoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mCloseView = new TextView(this);
        mCloseView.setText("X");
        mCloseView.setTextColor(Color.WHITE);
        mCloseView.setTextSize(20);
        mCloseView.setPadding(30, 20, 30, 20);
        mCloseView.setVisibility(mVideoData.isCanSkip() ? View.VISIBLE : View.GONE);
        rootLayout.addView(mCloseView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        setContentView(rootLayout);

        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No close is reported here; finishing leads to onDestroy, which reports it once.
                finish();
            }
        });
        mVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoCallbacks.notifyVideoClick(ZeusRewardVideoActivity.this, mVideoData.getVideoId());
            }
        });
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mVideoView.start();
                if (!mStarted) {
                    mStarted = true;
                    VideoCallbacks.notifyVideoPlayStart(ZeusRewardVideoActivity.this, mVideoData.getVideoId());
                }
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Completion makes the close button and the back key available even when the video
                // cannot be skipped.
                mCloseView.setVisibility(View.VISIBLE);
                VideoCallbacks.notifyVideoPlayFinish(ZeusRewardVideoActivity.this, mVideoData.getVideoId());
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogUtils.e(TAG, "[play video error] what=" + what + ",extra=" + extra);
                mCloseView.setVisibility(View.VISIBLE);
                VideoCallbacks.notifyVideoPlayError(ZeusRewardVideoActivity.this, mVideoData.getVideoId(),
                        what, "play video error, extra=" + extra);
                // Returning true marks the error as handled, so VideoView shows no error dialog
                // and does not call the completion listener.
                return true;
            }
        });
        // Setting the URI starts preparation; playback begins only in onPrepared.
        mVideoView.setVideoURI(Uri.parse(mVideoData.getVideoUrl()));
    }

    /**
     * Back leaves only while the close button is showing.
     */
    @Override
    public void onBackPressed() {
        // mCloseView is null only when onCreate returned early, and then back is let through.
        if (mCloseView == null || mCloseView.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when onCreate returned before building the views.
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
        if (!mClosed) {
            mClosed = true;
            VideoCallbacks.notifyVideoClose(this, mVideoData.getVideoId());
        }
    }
}
