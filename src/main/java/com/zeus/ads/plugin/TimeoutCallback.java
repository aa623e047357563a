/*
 * Fires onTimeout on the main thread 8000 ms after start unless cancel runs first; cancel removes
 * every pending message of this handler, and each start call queues its own timeout.
 */
package com.zeus.ads.plugin;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

public abstract class TimeoutCallback {

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message message) {
            if (message.what == 111) {
                onTimeout();
            }
        }
    };

    public abstract void onTimeout();

    public void cancel() {
        handler.removeCallbacksAndMessages(null);
    }

    public void start() {
        handler.sendEmptyMessageDelayed(111, 8000L);
    }
}
