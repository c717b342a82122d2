// Stand-in for the Kuaishou ad-attribution SDK, which the app does not ship: it only logs what it is given.
package com.xy.common.xysdk.util;

import android.app.Activity;

public class KManager {
    private static String appId;

    public static void init(Activity activity, String appId, String appName) {
        KManager.appId = appId;
        LogUtils.log("KManager init appId=" + appId + " appName=" + appName);
    }

    public static void onResume(Activity activity) {
        LogUtils.log("KManager onResume " + activity.getClass().getSimpleName() + " appId=" + appId);
    }

    public static void onPause(Activity activity) {
        LogUtils.log("KManager onPause " + activity.getClass().getSimpleName());
    }
}
