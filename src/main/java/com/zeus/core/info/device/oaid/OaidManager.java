/*
 * Wraps the MSA identifier library to obtain the device OAID. Calls must follow setEnabled(true),
 * then initJLibrary, then initMdidSdk: each init returns early while disabled, and initMdidSdk
 * also requires the initialized flag that only a successful InitEntry sets. The OAID arrives
 * through the listener passed to InitSdk and is kept in a static field that getOaid reads.
 */
package com.zeus.core.info.device.oaid;

import android.content.Context;

import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.zeus.core.utils.LogUtils;

public class OaidManager {

    private static final String TAG = "com.zeus.core.c.a.b.a";

    /**
     * Set only when JLibrary.InitEntry returns without throwing; initMdidSdk checks it.
     */
    private static boolean initialized = false;
    private static boolean enabled = false;
    /**
     * Null until the library's OnSupport callback supplies a non-null OAID.
     */
    private static String oaid;

    /**
     * 初始化jlibrary
     */
    public static void initJLibrary(Context context) {
        if (!enabled) {
            LogUtils.w(TAG, "[MAS SDK JLibrary.InitEntry failed] isOpen=false");
            return;
        }
        // Throwable is caught as well, so linkage errors from an absent library only log a warning
        // instead of propagating.
        try {
            JLibrary.InitEntry(context);
            initialized = true;
            LogUtils.i(TAG, "[MAS SDK JLibrary.InitEntry finish] ");
        } catch (Exception e) {
            LogUtils.w(TAG, "[MAS SDK JLibrary.InitEntry exception] " + e.getMessage());
        } catch (Throwable e) {
            LogUtils.w(TAG, "[MAS SDK JLibrary.InitEntry error] " + e.getMessage());
        }
    }

    /**
     * 设置是否开启MAS SDK
     */
    public static void setEnabled(boolean isOpen) {
        OaidManager.enabled = isOpen;
    }

    /**
     * 获取OAID
     */
    public static String getOaid() {
        // Returns null if called before the identifier callback has stored a value or if it
        // reported no OAID.
        return oaid;
    }

    /**
     * 初始化MsaSdk
     */
    public static void initMdidSdk(Context context) {
        if (!enabled) {
            LogUtils.w(TAG, "[MdidSdk init failed] isOpen=false");
            return;
        }
        if (!initialized) {
            LogUtils.w(TAG, "[MdidSdk init failed] JLibrary init failed.");
            return;
        }
        try {
            int result = MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
                    LogUtils.d(TAG, "[MdidSdk OnSupport] isSupport=" + isSupport);
                    try {
                        // A null supplier or OAID leaves any previously stored value unchanged.
                        if(idSupplier != null && idSupplier.getOAID() != null){
                            oaid = idSupplier.getOAID();
                            LogUtils.d(TAG, "[MdidSdk OnSupport success] oaid=" + idSupplier.getOAID());
                        }else{
                            LogUtils.w(TAG, "[MdidSdk OnSupport failed] idSupplier or oaid is null.");
                        }
                    } catch (Exception e) {
                        LogUtils.w(TAG, "[MdidSdk OnSupport exception] " + e.getMessage());
                    }
                }
            });
            LogUtils.d(TAG, "[MdidSdk init result] " + result);
            // None of these branches change state or return anything; they only log, and results
            // not listed, such as success, appear only in the log line above.
            if (result == MdidSdkHelper.INIT_ERROR_DEVICE_NOSUPPORT) {
                LogUtils.w(TAG, "[MdidSdk init failed] device don't support.");
            } else if (result == 1008613) {
                LogUtils.w(TAG, "[MdidSdk init failed] load supplierconfig.json file error.");
            } else if (result == 1008611) {
                LogUtils.w(TAG, "[MdidSdk init failed] manufacturer don't support.");
            } else if (result == 1008614) {
                LogUtils.w(TAG, "[MdidSdk init] result delay.");
            } else if (result == 1008615) {
                LogUtils.w(TAG, "[MdidSdk init failed] call error.");
            }
        } catch (NoClassDefFoundError e) {
            LogUtils.w(TAG, "[MdidSdk init failed] Couldn't find msa sdk:" + e.getMessage());
        } catch (Exception e) {
            LogUtils.w(TAG, "[MdidSdk init exception] " + e.getMessage());
        } catch (Throwable e) {
            LogUtils.w(TAG, "[MdidSdk init error] " + e.getMessage());
        }
    }
}
