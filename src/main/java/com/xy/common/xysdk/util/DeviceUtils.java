/*
 * Answers questions about the device and the app's own package from the current configuration and
 * the package manager. It also shows a modal exit dialog whose two buttons report to an
 * XYExitCallback.
 */
package com.xy.common.xysdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import com.xy.common.xysdk.ui.XYExitCallback;

public class DeviceUtils {

    /**
     * Both orientation checks read the current configuration, so an undefined orientation makes
     * both of them false.
     */
    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /** A large screen: smallest width of 600 dp or more. */
    public static boolean isTablet(Context context) {
        // A phone 411 dp wide is not counted as a tablet; a screen whose smallest width is 600 dp
        // is.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        // A failed package lookup gives "" here and 0 in getVersionCode.
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * Shared by both version getters; null stands for the failed lookup.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Asks whether to leave the game; the answer goes to the callback. */
    public static void showExitDialog(Activity activity, final XYExitCallback callback) {
        // Not cancelable, so back presses and outside taps do not close it; only the two buttons
        // do, and each dismisses the dialog before calling the callback.
        new AlertDialog.Builder(activity)
                .setTitle("退出游戏")
                .setMessage("确定要退出游戏吗？")
                .setCancelable(false)
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callback.onExitSuccess();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callback.onExitCancel();
                    }
                })
                .show();
    }
}
