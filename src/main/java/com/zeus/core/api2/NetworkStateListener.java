/*
 * Watches connectivity broadcasts and retries the automatic login when the network returns. The
 * static receiver is registered on the SDK context by register and removed by unregister. The
 * shared networkAvailable flag remembers the previous state between broadcasts, so only a change
 * from unavailable to available can start a login.
 */
package com.zeus.core.api2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.zeus.core.ZeusSDK;
import com.zeus.core.d.login.LoginManager;
import com.zeus.core.utils.LogUtils;
import com.zeus.core.utils.NetworkUtils;

public class NetworkStateListener {
    private static final String TAG = "com.zeus.core.d.j.c";
    /**
     * Starts true, so no login can be triggered until some broadcast has first reported the
     * network as unavailable.
     */
    private static boolean networkAvailable = true;

    private static NetworkReceiver networkReceiver;

    public static void register() {
        LogUtils.d(TAG, "[network state listener] register");
        networkReceiver = new NetworkReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // With no SDK context the receiver object is still created and kept, but it never receives
        // broadcasts.
        if (ZeusSDK.getInstance().getContext() != null) {
            ZeusSDK.getInstance().getContext().registerReceiver(networkReceiver, filter);
        }
    }

    public static void unregister() {
        LogUtils.d(TAG, "[network state listener] unregister");
        if (networkReceiver != null && ZeusSDK.getInstance().getContext() != null) {
            ZeusSDK.getInstance().getContext().unregisterReceiver(networkReceiver);
        }
        // Cleared whether or not unregistering happened, so a repeated unregister call does
        // nothing.
        networkReceiver = null;
    }

    public static class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {

                LogUtils.d(TAG, "[network state change] ");

                // Availability is read through the SDK's stored context, not the context passed to
                // onReceive.
                boolean available = NetworkUtils.isNetworkAvailable(ZeusSDK.getInstance().getContext());
                LogUtils.d(TAG, "[network state is available] " + available);
                // retry the login once the network comes back
                if (!networkAvailable && available && !LoginManager.isLoggedIn() && !LoginManager.needsChannelLogin()) {
                    LoginManager.autoLogin();
                }
                // Stored after every broadcast. For example, false followed by true triggers
                // autoLogin, while true followed by true does not.
                networkAvailable = available;
            }
        }
    }
}
