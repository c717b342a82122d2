/*
 * Writes to logcat under one tag at debug, info or verbose level.
 */
package com.xy.common.xysdk.util;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "xysdk";

    public static void debug(String msg) {
        // String.valueOf turns a null message into "null" before it reaches Log.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void log(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }
}
