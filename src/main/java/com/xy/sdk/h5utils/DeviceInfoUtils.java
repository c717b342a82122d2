package com.xy.sdk.h5utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.format.Formatter;
import android.view.View;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.ref.WeakReference;
import java.util.UUID;

/**
 * App version, hardware and network facts for the H5 host, and the full-screen state of its window.
 */
public class DeviceInfoUtils {
    private static WeakReference<Activity> windowActivity;

    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * A random 32-char hex id, for devices whose IMEI can't be read.
     */
    public static String generateDeviceId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /**
     * Total RAM, formatted, e.g. "3.72 GB".
     */
    public static String getRamSize(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return Formatter.formatFileSize(context, mi.totalMem);
    }

    /**
     * The "Hardware" (or "model name") line of /proc/cpuinfo, else Build.HARDWARE.
     */
    public static String getCpuModel() {
        String model = null;
        try {
            BufferedReader br = new BufferedReader(new FileReader("/proc/cpuinfo"));
            try {
                String line;
                while ((line = br.readLine()) != null) {
                    int colon = line.indexOf(':');
                    if (colon < 0) continue;
                    String key = line.substring(0, colon).trim();
                    if (key.equals("Hardware") || (model == null && key.equals("model name"))) {
                        model = line.substring(colon + 1).trim();
                    }
                }
            } finally {
                br.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model != null ? model : Build.HARDWARE;
    }

    /**
     * Highest frequency of cpu0 in kHz, 0 when the system doesn't tell.
     */
    public static long getCpuFrequency() {
        try {
            BufferedReader br = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
            try {
                return Long.parseLong(br.readLine().trim());
            } finally {
                br.close();
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Makes the activity's window full screen and remembers it for refreshWindow.
     */
    public static void initWindow(Activity activity) {
        windowActivity = new WeakReference<>(activity);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        refreshWindow();
    }

    /**
     * Hides the system bars again on the window given to initWindow, if it is still alive.
     */
    public static void refreshWindow() {
        Activity activity = windowActivity != null ? windowActivity.get() : null;
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
