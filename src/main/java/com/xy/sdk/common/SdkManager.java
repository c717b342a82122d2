/*
 * Routes the Application and Activity lifecycle hooks and the result callback to one SdkWebHost,
 * an XYSdkAdapter made together with the singleton. The manager holds no state beyond that host.
 * Every method forwards its arguments unchanged, and every caller of getInstance reaches the same
 * host.
 */
package com.xy.sdk.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.xy.XYSdkAdapter;
import com.xy.sdk.common.callback.XYCallback;

/**
 * The one entry point of the app and its activity: creates the single XYSdkAdapter and passes
 * every call on to it.
 */
public class SdkManager {
    /**
     * Created lazily on the first getInstance call and never reset afterwards.
     */
    private static SdkManager instance;
    /**
     * Built together with the manager, so XYSdkAdapter's constructor runs inside the first
     * getInstance call.
     */
    private final SdkWebHost host = new XYSdkAdapter();

    /**
     * synchronized ensures concurrent first calls share one instance. Later calls still take the
     * lock.
     */
    public static synchronized SdkManager getInstance() {
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }

    /**
     * These are the Application-level hooks. The Activity hooks below take the Activity as first
     * argument, so the host knows which screen each event belongs to.
     */
    public void onAppAttachBaseContext(Application application, Context base) {
        host.onAppAttachBaseContext(application, base);
    }

    public void initApplication(Application application, Bundle bundle) {
        host.initApplication(application, bundle);
    }

    public void onAppTerminate(Application application) {
        host.onAppTerminate(application);
    }

    public void setCallback(XYCallback callback) {
        host.setCallback(callback);
    }

    public void onAttachContext(Activity activity, Context context) {
        host.onAttachContext(activity, context);
    }

    public void initActivity(Activity activity, Bundle bundle) {
        host.initActivity(activity, bundle);
    }

    public void onPostCreate(Activity activity, Bundle savedInstanceState) {
        host.onPostCreate(activity, savedInstanceState);
    }

    public void onStart(Activity activity) {
        host.onStart(activity);
    }

    public void onRestart(Activity activity) {
        host.onRestart(activity);
    }

    public void onResume(Activity activity) {
        host.onResume(activity);
    }

    public void onPause(Activity activity) {
        host.onPause(activity);
    }

    public void onStop(Activity activity) {
        host.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        host.onDestroy(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        host.onNewIntent(activity, intent);
    }

    /**
     * Request and result codes pass through untouched, and the host decides which of them it
     * handles.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        host.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        host.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        host.onConfigurationChanged(activity, newConfig);
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        host.onWindowFocusChanged(activity, hasFocus);
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
        host.onSaveInstanceState(activity, outState);
    }

    public void onBackPressed(Activity activity) {
        host.onBackPressed(activity);
    }
}
