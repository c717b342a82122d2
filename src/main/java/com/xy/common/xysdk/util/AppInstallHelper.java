/*
 * Checks through the package manager whether another app is installed and starts its launcher
 * activity; the one shared instance holds no state.
 */
package com.xy.common.xysdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * 检查并启动已安装的应用
 */
public class AppInstallHelper {
    private static final AppInstallHelper INSTANCE = new AppInstallHelper();

    public static AppInstallHelper getInstance() {
        return INSTANCE;
    }

    public boolean isAppInstalled(Context context, String packageName) {
        try {
            // Only the lookup matters: an unknown package throws, which here means not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            LogUtils.log("launchApp: no launcher activity in " + packageName);
            return;
        }
        // The context need not be an activity, so the target app is started in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
