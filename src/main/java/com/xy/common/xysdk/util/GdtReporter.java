// Stand-in for the GDT (Tencent ads) attribution SDK, which the app does not ship: it only logs what it is given.
package com.xy.common.xysdk.util;

import android.app.Activity;

import java.util.Arrays;

public class GdtReporter {
    private static String userActionSetId;

    public static void init(Activity activity, String userActionSetId, String secretKey, String packageId) {
        GdtReporter.userActionSetId = userActionSetId;
        LogUtils.log("GdtReporter init id=" + userActionSetId + " packageId=" + packageId);
    }

    public static void onCreate(Activity activity) {
        LogUtils.log("GdtReporter onCreate " + activity.getClass().getSimpleName() + " id=" + userActionSetId);
    }

    public static void onResume(Activity activity) {
        LogUtils.log("GdtReporter onResume " + activity.getClass().getSimpleName());
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        LogUtils.log("GdtReporter permissions " + requestCode + " " + Arrays.toString(permissions) + " " + Arrays.toString(grantResults));
    }
}
