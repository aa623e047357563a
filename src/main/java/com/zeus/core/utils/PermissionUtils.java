/*
 * Exposes the storage-permission check, leaving the whole decision to
 * FileHelper.hasStoragePermission.
 */
package com.zeus.core.utils;

import android.content.Context;

import com.zeus.core.storage.FileHelper;

public final class PermissionUtils {

    private PermissionUtils() {
    }

    public static boolean hasExternalStoragePermission(Context context) {
        return FileHelper.hasStoragePermission(context);
    }
}
