/*
 * Wraps one private SharedPreferences file. Every accessor opens it by name and reads or writes a
 * fixed key, and the string writes all go through putValue.
 */
package com.xy.sdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences of the H5 host: device ids, first-run flags and the values kept for the page.
 */
public class PrefsHelper {
    private static final String NAME = "xy_h5_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putValue(Context context, String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getImei(Context context) {
        return prefs(context).getString("xy_imei", "");
    }

    public static void saveImei(Context context, String imei) {
        putValue(context, "xy_imei", imei);
    }

    public static String getOaid(Context context) {
        return prefs(context).getString("xy_oaid", "");
    }

    public static void saveOaid(Context context, String oaid) {
        putValue(context, "xy_oaid", oaid);
    }

    /**
     * Defaults apply when a key was never written: isFirst gives true, isTipNoti gives false, and
     * the ids give "".
     */
    public static boolean isFirst(Context context) {
        return prefs(context).getBoolean("isFirst", true);
    }

    public static boolean isTipNoti(Context context) {
        return prefs(context).getBoolean("isTipNoti", false);
    }
}
