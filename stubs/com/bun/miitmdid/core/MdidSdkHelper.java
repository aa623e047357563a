// Stand-in for the MIIT OAID SDK's helper (com.bun.miitmdid.core.MdidSdkHelper).
// This device has no OAID: InitSdk answers "device don't support" and reports no id to the listener.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;

public class MdidSdkHelper {

    /**
     * Result code meaning the device does not support OAID.
     */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public static int InitSdk(Context context, boolean isGetOAID, IIdentifierListener listener) {
        if (listener != null) {
            listener.OnSupport(false, null);
        }
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
