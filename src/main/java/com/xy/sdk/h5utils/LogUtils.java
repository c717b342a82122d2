package com.xy.sdk.h5utils;

import android.util.Log;

/**
 * Log output of the H5 host.
 */
public class LogUtils {
    private static final String TAG = "xyh5";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
