// Stand-in for the Baidu ad-attribution SDK, which the app does not ship: it only logs what it is given.
package com.xy.common.xysdk.util;

import android.app.Application;

import java.util.Arrays;

public class BaiduReporter {
    private static long appId;

    public static void init(Application application, long appId, String appKey) {
        BaiduReporter.appId = appId;
        LogUtils.log("BaiduReporter init appId=" + appId + " appKey=" + appKey);
    }

    public static void start() {
        LogUtils.log("BaiduReporter start appId=" + appId);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtils.log("BaiduReporter permissions " + requestCode + " " + Arrays.toString(permissions) + " " + Arrays.toString(grantResults));
    }
}
