/*
 * Collects runtime permission names in static lists, requests the ones still missing from an
 * activity, and reacts to the answer. Callers fill the list through addDefaultPermissions and
 * addPermission, may subtract entries with excludePermission, then call requestMissingPermissions.
 * The result must be forwarded to onRequestPermissionsResult, which matches on the same request
 * code and then either shows a settings dialog or finishes the activity. All state is static, so
 * every caller shares one list and one dialog.
 */
package com.zeus.core.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.zeus.core.ZeusSDK;
import com.zeus.core.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 权限使用管理类
 */
public class PermissionManager {

    private static final String TAG = "com.zeus.core.f.a";

    /**
     * Holds the dialog currently on screen; a new result cancels the previous one first, and the
     * cancel listener clears this field.
     */
    private static AlertDialog dialog;

    /**
     * 所需权限列表
     */
    private static ArrayList<String> permissions = new ArrayList<>();

    /**
     * 排除权限列表
     */
    private static ArrayList<String> excludedPermissions = new ArrayList<>();

    /**
     * 添加默认权限
     */
    public static void addDefaultPermissions() {
        // Appends without the duplicate check that addPermission performs, so calling this twice
        // leaves each entry in the list twice.
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * 请求缺少的权限
     *
     * @param activity activity
     */
    public static void requestMissingPermissions(final Activity activity) {
        //  将所有被排除的权限去除
        if (excludedPermissions.size() > 0) {
            // Exclusion mutates the shared list itself, so excluded entries stay removed for later
            // calls; remove drops only the first matching entry, so a duplicated permission keeps
            // one copy.
            for (String permission : excludedPermissions) {
                permissions.remove(permission);
            }
        }

        //  无权限，则直接返回
        LogUtils.d(TAG, "[requestPermission] " + permissions);
        final Context context = ZeusSDK.getInstance().getContext();
        // Returns before any request when the SDK context or the activity is missing; the
        // exclusions above have already been applied by then.
        if (context == null || activity == null) {
            return;
        }
        if (null == permissions || permissions.size() == 0) {
            return;
        }

        ArrayList<String> reqPermissions = new ArrayList<>();
        List<String> declaredPermissions = null;
        try {
            // Reads the permissions declared by this package. If the lookup fails,
            // declaredPermissions stays null and every missing permission is only logged, never
            // requested.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] permissionArray = packageInfo.requestedPermissions;
            if (null != permissionArray && permissionArray.length > 0) {
                declaredPermissions = Arrays.asList(packageInfo.requestedPermissions);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        //  遍历全部权限，并且将未许可的权限添加到未许可的list 中
        for (String permission : permissions) {
            // Below API 23 nothing is checked or added, so reqPermissions stays empty and no
            // request is made; runtime permission checks exist only from that level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int ret = context.checkSelfPermission(permission);
                if (ret != PackageManager.PERMISSION_GRANTED) {
                    // A permission is requested only when it is both ungranted and declared in the
                    // manifest; an undeclared one is just logged.
                    if (null != declaredPermissions && declaredPermissions.contains(permission)) {
                        reqPermissions.add(permission);
                    } else {
                        LogUtils.w(TAG, "[AndroidManifest.xml is not contains the permission] " + permission);
                    }
                } else {
                    LogUtils.w(TAG, "[has the permission] " + permission);
                }
            }
        }

        //  将拒绝的权限进行申请
        if (reqPermissions.size() > 0) {
            String[] array = reqPermissions.toArray(new String[reqPermissions.size()]);
            LogUtils.d(TAG, "[request permission list] " + reqPermissions);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // This request code must match the one checked in onRequestPermissionsResult, or
                // the response is treated as unrelated.
                activity.requestPermissions(array, 120001);
            }
        }
    }

    /**
     * 权限请求响应
     *
     * @param activity     activity
     * @param requestCode  请求码
     * @param permissions  权限列表
     * @param grantResults 结果集
     */
    public static void onRequestPermissionsResult(final Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // The parameter permissions shadows the static list here, so the loop reads the platform's
        // answer arrays. Any other request code skips straight to finishing the activity.
        if (requestCode == 120001) {
            String title = "";
            // Builds the title from denied entries: for a response of storage DENIED and phone
            // GRANTED, only the storage label is appended, so the dialog names one permission;
            // denied permissions other than the three matched below add nothing.
            for (int i = 0; i < grantResults.length; i++) {
                String permission = permissions[i];
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);

                    if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                        //  存储权限

                        title += "【存储】";
                    } else if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
                        //  电话权限

                        title += "【电话】";
                    } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
                        //  位置权限

                        title += "【位置】";
                    }
                }
            }

            // An empty title, meaning none of the three matched permissions was denied, falls
            // through to finish the activity at once.
            if (!TextUtils.isEmpty(title)) {
                //  更新界面
                if (null != dialog) {
                    dialog.cancel();
                    dialog = null;
                }

                // The dialog cannot be dismissed by back or outside touch, so one of its two
                // buttons ends it.
                dialog = new AlertDialog.Builder(activity)
                        .setCancelable(false)
                        .setTitle("我们需要一些权限")
                        .setMessage("游戏缺少" + title + "权限，游戏可能无法正常存档。请点击\"设置\"-\"应用权限\"-打开所需权限")
                        .setPositiveButton("前往设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Cancelling also fires the cancel listener set below, which
                                // clears the static reference and finishes the activity.
                                dialog.cancel();
                                if (activity != null) {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    // The package URI points the system app-details screen at this
                                    // application.
                                    Uri uri = Uri.fromParts("package", activity.getApplicationContext().getPackageName(), null);
                                    intent.setData(uri);
                                    activity.startActivity(intent);
                                    activity.finish();
                                }
                            }
                        })
                        .setNegativeButton("忽略", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                activity.finish();
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Clears the static field only if it still holds this dialog, so a
                                // newer dialog assigned in the meantime keeps its reference.
                                if (PermissionManager.dialog == dialog) {
                                    PermissionManager.dialog = null;
                                }
                                activity.finish();
                            }
                        }).show();
                return;
            }
        }
        // Reached for other request codes and when no matched permission was denied.
        activity.finish();
    }

    /**
     * Ignores null or empty names and names already listed.
     */
    public static void addPermission(String permission) {
        if (!TextUtils.isEmpty(permission)) {
            if (!permissions.contains(permission)) {
                permissions.add(permission);
            }
        }
    }

    /**
     * Exclusions take effect at the next requestMissingPermissions call, which removes them from
     * the request list.
     */
    public static void excludePermission(String permission) {
        if (!TextUtils.isEmpty(permission)) {
            if (!excludedPermissions.contains(permission)) {
                excludedPermissions.add(permission);
            }
        }
    }
}
