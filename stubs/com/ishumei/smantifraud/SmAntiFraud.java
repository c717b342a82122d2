// Stand-in for the Shumei anti-fraud SDK (com.ishumei.smantifraud): the device id is a generated
// UUID-based id kept in the app's preferences; touch events are only counted.
package com.ishumei.smantifraud;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import java.util.UUID;

public class SmAntiFraud {
    private static String deviceId;
    private static IServerSmidCallback serverIdCallback;
    private static SmOption option;
    private static int events;

    public interface IServerSmidCallback {
        void onSuccess(String deviceId);

        void onError(int code);
    }

    /** Options. */
    public static class SmOption {
        String area;
        String channel;
        String appId;
        String appKey;

        public void setArea(String area) {
            this.area = area;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }
    }

    public static void registerServerIdCallback(IServerSmidCallback callback) {
        serverIdCallback = callback;
    }

    /** Loads or makes the device id, then tells the server id callback on the main thread. */
    public static synchronized void create(Context context, SmOption smOption) {
        option = smOption;
        SharedPreferences sp = context.getSharedPreferences("sm_antifraud", Context.MODE_PRIVATE);
        deviceId = sp.getString("device_id", null);
        if (deviceId == null) {
            deviceId = getDeviceId();
            sp.edit().putString("device_id", deviceId).apply();
        }
        final IServerSmidCallback callback = serverIdCallback;
        final String id = deviceId;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(id);
                }
            });
        }
    }

    /** The device id (made on first use). */
    public static synchronized String getDeviceId() {
        if (deviceId == null) {
            deviceId = "SM" + UUID.randomUUID().toString().replace("-", "");
        }
        return deviceId;
    }

    /** Records a page event. */
    public static synchronized void recordTouchEvent(String pageId, String action, MotionEvent event) {
        events++;
    }
}
