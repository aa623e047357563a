/*
 * Shows a short toast from any thread by posting it through ZeusSDK's main-thread runner.
 */
package com.zeus.core.utils;

import android.content.Context;
import android.widget.Toast;

import com.zeus.core.ZeusSDK;

/**
 * Short toasts on the SDK's application context, shown from the main thread.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void showToast(final String msg) {
        // Read once here and captured by the Runnable, so the toast uses the context present at
        // call time.
        final Context context = ZeusSDK.getInstance().getContext();
        // Before the SDK has a context, the message is dropped silently.
        if (context == null) {
            return;
        }
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
