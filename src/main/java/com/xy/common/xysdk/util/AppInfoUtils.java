/*
 * Reads the app's manifest meta-data, caches the Bundle in a static field, and returns the values
 * of three keys as strings, with a default when a key is absent.
 */
package com.xy.common.xysdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 包内配置: appid, aid (channel, "0" when the package names none) and channel lock, read from the
 * manifest meta-data xy_appid, xy_aid and xy_channel_lock.
 */
public class AppInfoUtils {
    /**
     * Stays null until a package-manager read succeeds; every later lookup reuses this Bundle.
     */
    private static Bundle metaData;

    /**
     * Fills the cache early. A failed lookup only prints the trace, and the getters try the read
     * again.
     */
    public static void init(Context context) {
        try {
            metaData(context);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static String getAppId(Context context) throws PackageManager.NameNotFoundException {
        return value(context, "xy_appid", "");
    }

    public static String getAid(Context context) throws PackageManager.NameNotFoundException {
        return value(context, "xy_aid", "0");
    }

    public static String getChannelLock(Context context) throws PackageManager.NameNotFoundException {
        return value(context, "xy_channel_lock", "");
    }

    private static String value(Context context, String key, String def) throws PackageManager.NameNotFoundException {
        Object value = metaData(context).get(key);
        // Non-string meta-data comes back as its text, so a numeric xy_aid of 5 returns "5".
        return value == null ? def : String.valueOf(value);
    }

    private static Bundle metaData(Context context) throws PackageManager.NameNotFoundException {
        if (metaData == null) {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A manifest with no meta-data gives an empty Bundle, so every getter returns its
            // default instead of failing.
            metaData = info.metaData == null ? new Bundle() : info.metaData;
        }
        return metaData;
    }
}
