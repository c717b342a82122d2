// Stand-in for the Toutiao (TT) ad-attribution SDK, which the app does not ship: it only logs what it is given.
package com.xy.common.xysdk.util;

import android.app.Activity;

public class TappManager {
    private static String appId;

    public static void init(Activity activity, String appId, String channel) {
        TappManager.appId = appId;
        LogUtils.log("TappManager init appId=" + appId + " channel=" + channel);
    }

    public static void onResume(Activity activity) {
        LogUtils.log("TappManager onResume " + activity.getClass().getSimpleName() + " appId=" + appId);
    }

    public static void onPause(Activity activity) {
        LogUtils.log("TappManager onPause " + activity.getClass().getSimpleName());
    }
}
