// Stand-in for the UC ad-attribution SDK, which the app does not ship: it only logs what it is given.
package com.xy.common.xysdk.util;

import android.app.Application;

public class UcReporter {
    private static String appId;

    public static void init(Application application, String appId, String appName) {
        UcReporter.appId = appId;
        LogUtils.log("UcReporter init appId=" + appId + " appName=" + appName);
    }

    public static void start() {
        LogUtils.log("UcReporter start appId=" + appId);
    }
}
