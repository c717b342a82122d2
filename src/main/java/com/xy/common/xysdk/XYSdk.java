/*
 * Static entry points for the game. Each one forwards to XYSdk2 or XYLoginCenter, or opens the
 * user center screen, and adds no logic of its own. The game can forward every host lifecycle
 * callback here. The ones with empty bodies have no effect, while onStart, onResume, onPause,
 * onStop and onDestroy pass through to XYSdk2.
 */
package com.xy.common.xysdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.xy.common.xysdk.callback.AgreementCallback;
import com.xy.common.xysdk.ui.XYExitCallback;
import com.xy.common.xysdk.ui.XYLoginCallback;
import com.xy.common.xysdk.ui.XYLoginCenter;
import com.xy.common.xysdk.ui.XYPayCallback;
import com.xy.common.xysdk.ui.XYSdk2;
import com.xy.common.xysdk.ui.XYUserCenterActivity;

/**
 * Public face of the SDK for the game host; the work is done by XYSdk2 and XYLoginCenter.
 * Lifecycle calls XYSdk2 has nothing for are accepted and do nothing.
 */
public class XYSdk {

    /**
     * @param requestPhoneState   ask for READ_PHONE_STATE before the SDK starts
     * @param requestStorage      ask for storage before the new account's screenshot is saved
     */
    public static void setRequestPermission(boolean requestPhoneState, boolean requestStorage) {
        // Only sets two static flags: the phone-state choice goes to XYSdk2.permissionCheckEnabled
        // and the storage choice to XYSdk2.isInitEnabled. When they are read is decided in XYSdk2.
        XYSdk2.permissionCheckEnabled = requestPhoneState;
        XYSdk2.isInitEnabled = requestStorage;
    }

    /**
     * Takes the Application rather than an activity; the game id and the bug-report flag go
     * straight to XYSdk2.init2.
     */
    public static void init(Application application, String gameId, boolean isBugReportEnabled) {
        XYSdk2.init2(application, gameId, isBugReportEnabled);
    }

    public static void onCreate(Activity activity) {
        XYSdk2.initOnCreate(activity);
    }

    public static void showUserAgrement(Activity activity, AgreementCallback callback) {
        XYSdk2.showUserAgreement(activity, callback);
    }

    public static void login(Activity activity, XYLoginCallback callback) {
        XYSdk2.login(activity, callback);
    }

    /**
     * Logout is the only call that goes through the XYLoginCenter singleton instead of XYSdk2.
     */
    public static void logout(Activity activity) {
        XYLoginCenter.instance().logout(activity);
    }

    public static void recharge(Activity activity, XYPayCallback callback, String cost, String goodsName, String goodsDesc, String goodscode, String chid, String d1, String d2, String str_unit, String goodscode2, String xyUserId, String xyRoleId, String xyGoodsId, String xySecret) {
        // All fifteen arguments reach XYSdk2.pay in the same order, and none is checked or changed
        // here.
        XYSdk2.pay(activity, callback, cost, goodsName, goodsDesc, goodscode, chid, d1, d2, str_unit, goodscode2, xyUserId, xyRoleId, xyGoodsId, xySecret);
    }

    public static void exit(Activity activity, XYExitCallback callback) {
        XYSdk2.exit(activity, callback);
    }

    public static void getXYUserCenter(Activity activity) {
        // Opens the user center on top of the given activity directly, without going through
        // XYSdk2.
        activity.startActivity(new Intent(activity, XYUserCenterActivity.class));
    }

    public static void onStart(Activity activity) {
        XYSdk2.onStart(activity);
    }

    public static void onResume(Activity activity) {
        XYSdk2.onResume(activity);
    }

    public static void onPause(Activity activity) {
        XYSdk2.onPause(activity);
    }

    public static void onDestroy(Activity activity) {
        XYSdk2.onDestroy(activity);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        XYSdk2.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * onRestart has no XYSdk2 counterpart and does nothing, unlike onStart and onStop, which
     * forward.
     */
    public static void onRestart(Activity activity) {
    }

    public static void onStop(Activity activity) {
        XYSdk2.onStop(activity);
    }

    /**
     * This and every callback below it are empty and change nothing.
     */
    public static void onNewIntent(Activity activity, Intent intent) {
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    public static void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    }

    public static void onSaveInstanceState(Activity activity, Bundle outState) {
    }
}
