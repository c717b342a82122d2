// Stand-in for the Bugly crash reporter (com.tencent.bugly.crashreport): keeps the strategy and ids
// it is given and logs an uncaught crash, with the callback's extras, before the previous handler.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class CrashReport {
    private static final String TAG = "CrashReport";
    private static String appId;
    private static UserStrategy strategy;
    private static String appChannel;
    private static String appPackage;
    private static String appVersion;
    private static String userId;
    private static boolean installed;

    public static class CrashHandleCallback {
        public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
            return null;
        }

        public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
            return null;
        }
    }

    public static class UserStrategy {
        final Context context;
        CrashHandleCallback callback;

        public UserStrategy(Context context) {
            this.context = context;
        }

        public void setCrashHandleCallback(CrashHandleCallback callback) {
            this.callback = callback;
        }
    }

    public static void initCrashReport(Context context, String appId, boolean debug) {
        initCrashReport(context, appId, debug, strategy);
    }

    public static synchronized void initCrashReport(Context context, String appId, boolean debug, UserStrategy userStrategy) {
        CrashReport.appId = appId;
        strategy = userStrategy;
        if (installed) return;
        installed = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                report(e);
                if (previous != null) previous.uncaughtException(thread, e);
            }
        });
    }

    /**
     * This stub only writes the crash, with the callback's extras, to Logcat, unlike Bugly, which
     * uploads crash reports to its server.
     */
    private static void report(Throwable e) {
        // Crash type 0 is a Java crash.
        String type = e.getClass().getName();
        String stack = Log.getStackTraceString(e);
        Map<String, String> extras = null;
        byte[] extraData = null;
        CrashHandleCallback callback = strategy == null ? null : strategy.callback;
        if (callback != null) {
            try {
                extras = callback.onCrashHandleStart(0, type, e.getMessage(), stack);
                extraData = callback.onCrashHandleStart2GetExtraDatas(0, type, e.getMessage(), stack);
            } catch (Throwable t) {
                Log.e(TAG, "crash callback failed", t);
            }
        }
        Log.e(TAG, "crash app=" + appId + " channel=" + appChannel + " package=" + appPackage
                + " version=" + appVersion + " user=" + userId + " extras=" + extras
                + " extraData=" + (extraData == null ? 0 : extraData.length) + " bytes\n" + stack);
    }

    public static void setAppChannel(Context context, String channel) {
        appChannel = channel;
    }

    public static void setAppPackage(Context context, String packageName) {
        appPackage = packageName;
    }

    public static void setAppVersion(Context context, String version) {
        appVersion = version;
    }

    public static void setUserId(String id) {
        userId = id;
    }
}
