/*
 * Reads the app's own package name and version name.
 */
package com.xy.common.xysdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 当前应用的包信息
 */
public class PackageInfoUtils {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
