/*
 * Receives in-process broadcasts about video playback and passes each one to the listener stored
 * under the broadcast's video id. A broadcast is handled only when it has the expected action and
 * non-empty event_type and zeus_ads_video_id extras. It is also ignored when the event type is
 * unknown or no listener is stored for the id. Play errors also carry a code and a message, which
 * are read from the intent.
 */
package com.zeus.ads.api.videocallback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.HashMap;

public class VideoCallbackReceiver extends BroadcastReceiver {

    /**
     * Maps each video id to one listener, so there is one listener per id.
     */
    private HashMap<String, VideoPlayListener> callbacks
            = new HashMap<String, VideoPlayListener>();

    /**
     * Adding under an id that is already present replaces the earlier listener.
     */
    public void addCallback(String videoId, VideoPlayListener zeusVideoPlayListener) {
        if (callbacks != null) {
            callbacks.put(videoId, zeusVideoPlayListener);
        }
    }

    /**
     * Removing an id that is not present leaves the map unchanged.
     */
    public void removeCallback(String videoId) {
        if (callbacks != null) {
            callbacks.remove(videoId);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String intentAction = intent.getAction();
        String eventType = intent.getStringExtra("event_type");
        String videoId = intent.getStringExtra("zeus_ads_video_id");

        // All three conditions must hold. For example, an intent with the right action but no
        // video id is dropped before any listener lookup.
        if("zeus_ads_video_callback_action".equals(intentAction)
                && !TextUtils.isEmpty(eventType)
                && !TextUtils.isEmpty(videoId)) {
            if ("video_play_start".equals(eventType)) {
                if (callbacks != null) {
                    VideoPlayListener listener = callbacks.get(videoId);
                    if (listener != null) {
                        listener.onPlayStart();
                    }
                }
            } else if ("video_click".equals(eventType)) {
                if (callbacks != null) {
                    VideoPlayListener listener = callbacks.get(videoId);
                    if (listener != null) {
                        listener.onVideoClick();
                    }
                }
            } else if ("video_close".equals(eventType)) {
                if (callbacks != null) {
                    VideoPlayListener listener = callbacks.get(videoId);
                    if (listener != null) {
                        listener.onVideoClose();
                    }
                }
            } else if ("video_play_finish".equals(eventType)) {
                if (callbacks != null) {
                    VideoPlayListener listener = callbacks.get(videoId);
                    if (listener != null) {
                        listener.onVideoPlayFinish();
                    }
                }
            } else if ("video_play_error".equals(eventType)) {
                // When extra_code is missing the code defaults to -1, and when extra_msg is
                // missing the message is null.
                int code = intent.getIntExtra("extra_code", -1);
                String msg = intent.getStringExtra("extra_msg");
                if (callbacks != null) {
                    VideoPlayListener listener = callbacks.get(videoId);
                    if (listener != null) {
                        listener.onVideoPlayError(code, msg);
                    }
                }
            }
        }
    }
}
