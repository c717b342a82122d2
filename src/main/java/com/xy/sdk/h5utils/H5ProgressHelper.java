package com.xy.sdk.h5utils;

import android.app.Activity;
import android.widget.Toast;

/**
 * A short progress notice over the game screen; it needs no dismissal, and release cancels it.
 */
public class H5ProgressHelper {
    private static Toast toast;

    public static void show(Activity activity, String msg) {
        release();
        toast = Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_LONG);
        toast.show();
    }

    public static void release() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
