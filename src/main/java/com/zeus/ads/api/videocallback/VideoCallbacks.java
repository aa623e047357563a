/*
 * Static hub that connects video playback events to listeners through LocalBroadcastManager.
 * registerReceiver must run first: it creates the single receiver and registers it on the
 * application context. addCallback stores listeners in that receiver, and each notify method sends
 * an intent that the receiver turns back into a listener call. unregisterReceiver detaches the
 * receiver and drops it together with every stored listener. The two static fields are the only
 * shared state.
 */
package com.zeus.ads.api.videocallback;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

public class VideoCallbacks {

    private static final String TAG = "com.zeus.ads.api.c.b";

    /**
     * The application context is kept so that unregisterReceiver can detach without being given a
     * context; registerReceiver sets it.
     */
    private static Context appContext;

    /**
     * At most one receiver exists; the field is null before registerReceiver and after
     * unregisterReceiver.
     */
    private static VideoCallbackReceiver receiver;

    /**
     * Listeners added before registerReceiver, or after unregisterReceiver, are silently dropped
     * because no receiver exists yet.
     */
    public static void addCallback(String videoId, VideoPlayListener zeusVideoPlayListener) {
        if (!TextUtils.isEmpty(videoId) && zeusVideoPlayListener != null) {
            if (receiver != null) {
                receiver.addCallback(videoId, zeusVideoPlayListener);
            }
        }
    }

    /**
     * An empty id, or no registered receiver, makes this a no-op.
     */
    public static void removeCallback(String videoId) {
        if (!TextUtils.isEmpty(videoId)) {
            if (receiver != null) {
                receiver.removeCallback(videoId);
            }
        }
    }

    /**
     * Sends only within this process; delivery happens only if registerReceiver ran and a
     * listener is stored for this id.
     */
    public static void notifyVideoPlayStart(Context context, String videoId) {
        Intent intent = new Intent();
        intent.setAction("zeus_ads_video_callback_action");
        intent.putExtra("zeus_ads_video_id", videoId);
        intent.putExtra("event_type", "video_play_start");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * The action string and extra keys must match the ones VideoCallbackReceiver checks. An empty
     * or null videoId is still sent, but the receiver ignores it.
     */
    public static void notifyVideoClick(Context context, String videoId) {
        Intent intent = new Intent();
        intent.setAction("zeus_ads_video_callback_action");
        intent.putExtra("zeus_ads_video_id", videoId);
        intent.putExtra("event_type", "video_click");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void notifyVideoClose(Context context, String videoId) {
        Intent intent = new Intent();
        intent.setAction("zeus_ads_video_callback_action");
        intent.putExtra("zeus_ads_video_id", videoId);
        intent.putExtra("event_type", "video_close");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void notifyVideoPlayFinish(Context context, String videoId) {
        Intent intent = new Intent();
        intent.setAction("zeus_ads_video_callback_action");
        intent.putExtra("zeus_ads_video_id", videoId);
        intent.putExtra("event_type", "video_play_finish");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * The code and message travel as extra_code and extra_msg, which the receiver reads back for
     * onVideoPlayError.
     */
    public static void notifyVideoPlayError(Context context, String videoId, int code, String msg) {
        Intent intent = new Intent();
        intent.setAction("zeus_ads_video_callback_action");
        intent.putExtra("zeus_ads_video_id", videoId);
        intent.putExtra("event_type", "video_play_error");
        intent.putExtra("extra_code", code);
        intent.putExtra("extra_msg", msg);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * The receiver is cleared even when appContext is null, so all stored listeners are lost and
     * the next registerReceiver starts with an empty map.
     */
    public static void unregisterReceiver() {
        if(appContext != null && receiver != null) {
            LocalBroadcastManager.getInstance(appContext)
                    .unregisterReceiver(receiver);
            Log.d(TAG, "[video player callback receiver unregister] ");
        }
        receiver = null;
    }

    /**
     * A null context does nothing. A repeated call while a receiver exists only refreshes
     * appContext and does not register a second receiver.
     */
    public static void registerReceiver(Context context) {
        if(context != null) {
            // The application context, not the caller's Activity, is what gets held in the static
            // field and used for registration.
            appContext = context.getApplicationContext();
            if (receiver == null) {
                receiver = new VideoCallbackReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction("zeus_ads_video_callback_action");
                LocalBroadcastManager.getInstance(appContext)
                        .registerReceiver(receiver, filter);
                Log.d(TAG, "[video player callback receiver register] ");
            }
        }
    }
}
