/*
 * Keeps the SDK's local state in one private SharedPreferences file. It holds the saved account
 * list as Gson JSON, agreement state, permission-request times in minutes since the epoch, and
 * device ids that are cached on first read. Writes use apply, so a read right after a write
 * already sees the new value while the disk write finishes in the background.
 */
package com.xy.common.xysdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xy.common.xysdk.data.XYAccount;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;

/**
 * SDK 本地配置存取
 */
public class PreferenceUtils {
    private static final String FILE_NAME = "xy_sdk_prefs";

    private static SharedPreferences prefs(Context context) {
        // Opened through the application context on each call; Android caches the instance by
        // name, so repeated calls reuse the same object.
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    private static int currentMinutes() {
        // Dividing twice drops the seconds: 90,000 ms is 90 s, which is 1 minute, so two calls in
        // the same minute give equal values.
        return (int) (System.currentTimeMillis() / 1000 / 60);
    }

    public static ArrayList<XYAccount> getAccountList(Context context) {
        String json = prefs(context).getString("accountList", "");
        // With no saved list, callers get an empty, mutable list rather than null.
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        ArrayList<XYAccount> list = new Gson().fromJson(json, new TypeToken<ArrayList<XYAccount>>() {
        }.getType());
        // Gson returns null for the JSON text null, so that case also becomes an empty list.
        return list == null ? new ArrayList<XYAccount>() : list;
    }

    public static void setAccountList(Context context, ArrayList<XYAccount> list) {
        // Replaces the whole stored list; callers read it, change it and write it back.
        prefs(context).edit().putString("accountList", new Gson().toJson(list)).apply();
    }

    public static String getAgreementVersion(Context context) {
        return prefs(context).getString("agreementVersion", "");
    }

    public static void setAgreementVersion(Context context, String version) {
        prefs(context).edit().putString("agreementVersion", version).apply();
    }

    /** 1 once the user agreed to the agreement, 0 otherwise. */
    public static int getUserAgreem(Context context) {
        // Stored as an int; callers compare it with 1.
        return prefs(context).getInt("userAgreem", 0);
    }

    public static void setUserAgreem(Context context, boolean agreed) {
        prefs(context).edit().putInt("userAgreem", agreed ? 1 : 0).apply();
    }

    public static int getPermissionsTime(Context context) {
        return prefs(context).getInt("permissionsTime", 0);
    }

    /**
     * Takes minutes from the caller, unlike setPermissionsWriteTime, which stamps the current
     * minute itself.
     */
    public static void setPermissionsTime(Context context, int minutes) {
        prefs(context).edit().putInt("permissionsTime", minutes).apply();
    }

    public static int getPermissionsWriteTime(Context context) {
        return prefs(context).getInt("permissionsWriteTime", 0);
    }

    /** Records now (in minutes) as the time of the last storage permission request. */
    public static void setPermissionsWriteTime(Context context) {
        prefs(context).edit().putInt("permissionsWriteTime", currentMinutes()).apply();
    }

    /** The device id kept for this install; the IMEI itself is not readable, so ANDROID_ID stands for it. */
    public static String getIMEI(Context context) {
        // A cached value wins, so the id stays the same across calls once it has been stored.
        String imei = prefs(context).getString("imei", "");
        if (TextUtils.isEmpty(imei)) {
            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // An empty or null ANDROID_ID is not cached, so the next call asks again; a null
            // becomes "" for the caller.
            if (!TextUtils.isEmpty(imei)) {
                prefs(context).edit().putString("imei", imei).apply();
            }
        }
        return imei == null ? "" : imei;
    }

    public static String getMacAddr(Context context) {
        String mac = prefs(context).getString("macAddr", "");
        if (TextUtils.isEmpty(mac)) {
            // As with the id, only a non-empty MAC is cached.
            mac = readMac();
            if (!TextUtils.isEmpty(mac)) {
                prefs(context).edit().putString("macAddr", mac).apply();
            }
        }
        return mac;
    }

    private static String readMac() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only an interface named wlan0 counts. The first one found decides the result,
                // and a null hardware address gives "".
                if (!"wlan0".equalsIgnoreCase(nif.getName())) continue;
                byte[] bytes = nif.getHardwareAddress();
                if (bytes == null) return "";
                StringBuilder sb = new StringBuilder();
                for (byte b : bytes) {
                    if (sb.length() > 0) sb.append(':');
                    // Each byte becomes two upper-case hex digits joined by colons, so bytes 0x0A
                    // and 0x1B give 0A:1B; a byte of -1 prints FF.
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            // Any failure while listing interfaces, including a null list, falls through to "".
            e.printStackTrace();
        }
        return "";
    }
}
