/*
 * Forwards a login event to the analytics singleton; the class lock lets only one call run at a
 * time.
 */
package com.zeus.user.api;

import com.zeus.analytics.AnalyticsImpl;
import com.zeus.analytics.api.entity.LoginEventInfo;

public final class ChannelUserAnalytics {
    private static final String TAG = "com.zeus.user.api.ChannelUserAnalytics";

    public static synchronized void analytics(LoginEventInfo info) {
        AnalyticsImpl.getInstance().loginEvent(info);
    }
}
