// Stand-in for the Soul HTTP client library (com.ys.soul): a small GET client on OkHttp 3.
// With the system property "xy.server" set, every request goes to that scheme/host/port.
package com.ys.soul;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.ys.soul.request.GetRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class Soul {
    private static OkHttpClient client;
    private static boolean debug;
    private static String userAgent;

    /** Sets the client up; debug logs each request. */
    public static synchronized void litBonfire(Application application, boolean debug) {
        Soul.debug = debug;
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    /** The User-Agent sent with every request from now on. */
    public static String getUserAgent(Application application) {
        String ua = System.getProperty("http.agent");
        if (TextUtils.isEmpty(ua)) {
            ua = "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
        }
        userAgent = ua;
        return ua;
    }

    public static GetRequest loopGet(String url) {
        return new GetRequest(url);
    }

    public static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    public static String userAgent() {
        return userAgent;
    }

    /** Keeps path and query, takes scheme, host and port from "xy.server" when it is set. */
    public static HttpUrl resolve(String url) {
        HttpUrl httpUrl = HttpUrl.get(url);
        String server = System.getProperty("xy.server");
        if (!TextUtils.isEmpty(server)) {
            HttpUrl base = HttpUrl.get(server);
            httpUrl = httpUrl.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
        }
        if (debug) {
            Log.d("Soul", "GET " + httpUrl);
        }
        return httpUrl;
    }
}
