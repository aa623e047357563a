// Stand-in for the Umeng common SDK's set-up class (com.umeng.commonsdk.UMConfigure).
// Nothing starts: init prints its arguments and keeps them where a test can read them.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    /**
     * Arguments of the last init; null until init is called.
     */
    public static volatile String appKey;
    public static volatile String channel;
    public static volatile boolean initialized;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        System.out.println("Umeng: init(appKey=" + appKey + ", channel=" + channel + ", deviceType=" + deviceType + ")");
        UMConfigure.appKey = appKey;
        UMConfigure.channel = channel;
        UMConfigure.initialized = true;
    }

    public static void setLogEnabled(boolean enabled) {
        System.out.println("Umeng: setLogEnabled(" + enabled + ")");
    }
}
