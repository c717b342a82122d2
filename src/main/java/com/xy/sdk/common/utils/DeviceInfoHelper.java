package com.xy.sdk.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.xy.common.xysdk.util.AppInfoUtils;

/**
 * Package ids and network/carrier facts for the H5 host.
 */
public class DeviceInfoHelper {

    // Same appid/aid as the native SDK reads for its requests.
    public static String getAppId(Context context) {
        try {
            return AppInfoUtils.getAppId(context);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getAid(Context context) {
        try {
            return AppInfoUtils.getAid(context);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * "wifi", "mobile", or "none" without a connection.
     */
    public static String getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static String getCarrier(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm != null ? tm.getSimOperatorName() : null;
        return name == null ? "" : name;
    }

    /**
     * Drops a cached id that is the literal "null", so loadConfig reads or generates a real one.
     */
    public static void initDeviceId(Context context) {
        if ("null".equals(PrefsHelper.getImei(context))) {
            PrefsHelper.saveImei(context, "");
        }
    }
}
