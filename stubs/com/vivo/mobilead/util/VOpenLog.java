// Stand-in for the vivo ad SDK (com.vivo.mobilead.util.VOpenLog): keeps the log switch only.
package com.vivo.mobilead.util;

public class VOpenLog {

    private static boolean enableLog;

    public static void setEnableLog(boolean enable) {
        enableLog = enable;
    }
}
