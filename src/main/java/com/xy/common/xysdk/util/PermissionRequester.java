/*
 * Throttles runtime permission prompts by request code. requestPermissions returns DENIED without
 * prompting while a PermissionTimer check says the last request is under two days old. On Android
 * 6.0 and later it returns GRANTED if the first permission is held; otherwise it starts the system
 * request and returns 0x00001101 to mean that the answer comes later. onRequestPermissionsResult
 * must be called from the host's result callback, because that is how AccountFileStore resumes its
 * file work.
 */
package com.xy.common.xysdk.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.xy.common.xysdk.ui.PermissionAlertDialogActivity;
import com.xy.common.xysdk.ui.XYSdk2;

/**
 * 请求权限帮助类
 */
public class PermissionRequester {

    /**
     * 请求权限
     *
     */
    public static int requestPermissions(final Activity activity, final String[] permissions, final int requestCode) {
        // 账号文件读写相关的请求码
        if (requestCode == 4105 || requestCode == 4104 || requestCode == 4112) {
            if (!PermissionTimer.getInstance().isWritePermissionTimeExpired(activity)) {
                LogUtils.log("PermissionRequester" + "  request " + "PERMISSION_GRANTED");
                // DENIED here means no prompt was shown. AccountFileStore reports failure for
                // reads and does nothing for saves or deletes.
                return PackageManager.PERMISSION_DENIED;
            }
        }


        // The 4097 and 4098 throttles apply only when a config exists and not both GDT flags are
        // set.
        if (XYSdk2.config != null && !(XYSdk2.config.isGDTAppid() && XYSdk2.config.isGDTAppname())){
            if (requestCode == 4097) {
                if (! PermissionTimer.getInstance().isPermissionTimeExpired(activity)){
                    return PackageManager.PERMISSION_DENIED;
                }

            } else if (requestCode == 4098) {
                if (!  PermissionTimer.getInstance().isWritePermissionTimeExpired(activity)){
                    return PackageManager.PERMISSION_DENIED;
                }
            }
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            // Only permissions[0] is checked; for the storage pair that is READ_EXTERNAL_STORAGE.
            if(PackageManager.PERMISSION_GRANTED == activity.checkSelfPermission(permissions[0]))
                return PackageManager.PERMISSION_GRANTED;
            LogUtils.log("PermissionRequester" + "  request " + "ACTIVITY_REQUEST_PERMISSIONS = " + requestCode);
            activity.requestPermissions(permissions, requestCode);
            // This value is neither GRANTED (0) nor DENIED (-1), so callers can tell "request
            // started" apart from a direct answer.
            return 0x00001101;
        }
        else {
            return PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * 请求单个权限
     */
    public static int requestPermission(final Activity activity, final String permission,
                                        final int requestCode) {
        return requestPermissions(activity, new String[]{permission}, requestCode);
    }

    /**
     * 该方法必须在activity或者fragment的onRequestPermissionsResult中执行
     */
    public static int onRequestPermissionsResult(Activity activity, int requestCode,
                                      final String[] permissions,
                                      final int[] grantResults) {


        // Account-file codes are handled first for every result, before the code-specific branches
        // below.
        AccountFileStore.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);


        if (XYSdk2.config != null && !(  XYSdk2.config.isGDTAppid() && XYSdk2.config.isGDTAppname())) {
            if (requestCode == 4097) {
                PermissionTimer.getInstance().savePermissionTime(activity);

            } else if (requestCode == 4098) {
                LogUtils.log("PermissionRequester" + "   " + "XYSdkPresenter.config");
                PreferenceUtils.setPermissionsWriteTime(activity);
            }
        }

        // Only codes 4098 and 4099 get a real answer. The result is GRANTED if write permission is
        // now held, otherwise 0x00001102, and 4099 also opens the alert screen. Every other code
        // gets GRANTED whatever the user chose.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                &&(requestCode == 4098 ||requestCode == 4099)) {
            if (PackageManager.PERMISSION_GRANTED == activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                return PackageManager.PERMISSION_GRANTED;
            }

            if (requestCode == 4099) {
                openPermissionAlert(activity);
            }

            return 0x00001102;

        }else {
            return PackageManager.PERMISSION_GRANTED;
        }
    }


    public static void openPermissionAlert(Context context) {
        Intent intent = new Intent(context, PermissionAlertDialogActivity.class);
        context.startActivity(intent);
    }

    /**
     * Below Android 6.0 permissions are granted at install, so this returns true.
     */
    public static boolean hasPermission(Activity activity, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return activity.checkSelfPermission(permission)
                    == PackageManager.PERMISSION_GRANTED;
        } else {
            // Before 6.0 All permission are granted when apk installed
            return true;
        }
    }



}
