/*
 * Hosts the H5 game and hands all of its work to the SdkManager singleton. onCreate builds a
 * configuration Bundle, registers a result callback, then calls initActivity with the bundle and
 * then onPostCreate. Every other override except onBackPressed calls the framework method first
 * and then forwards the same event to SdkManager. All state lives in the singleton, so a new
 * lifecycle override here needs its matching forward.
 */
package com.xy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.xy.h5game.R;
import com.xy.sdk.common.SdkManager;
import com.xy.sdk.common.utils.ResourceHelper;
import com.xy.sdk.common.callback.XYCallback;

public class MainActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The transition is set before super.onCreate, and both animations are looked up by
        // resource name through ResourceHelper rather than through R fields.
        overridePendingTransition(ResourceHelper.getResourceId(this, "anim", "xyyou_fade_in"), ResourceHelper.getResourceId(this, "anim", "xyyou_fade_out"));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The SDK reads these values by key, so a misspelt key is simply absent and Bundle getters
        // then return their defaults.
        Bundle bundle = new Bundle();

        bundle.putInt("scale", 100);

        bundle.putString("gameId", "470"); // 游戏ID

        bundle.putString("etype", "android");
        bundle.putString("extraUa", "");
        bundle.putString("loadUrlExt", "&is_new=1"); // 附加在游戏地址后面的参数
        bundle.putString("ginger", "one");
        bundle.putString("pushPid", "");
        bundle.putString("productName", "元宝"); // 充值显示的商品名称
        bundle.putBoolean("isLandscape", false);
        bundle.putBoolean("isSimulator", false);
        bundle.putBoolean("isLoadAssets", false);
        bundle.putBoolean("mustWebGL", false);
        bundle.putBoolean("isPCLogin", false);
        bundle.putBoolean("isPirate", false);
        bundle.putBoolean("isShowXYPlatform", true);
        bundle.putBoolean("isGetWebBg", true);
        bundle.putBoolean("isLinkTest", false);
        bundle.putString("loadUrl", "");
        // Both handlers are empty, so SDK success and failure codes are ignored by this activity.
        SdkManager.getInstance().setCallback(new XYCallback() {
            @Override
            public void onSuccess(int code, Bundle bundle) {
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
        // initActivity receives the bundle after setContentView, and onPostCreate follows it, so
        // both steps see the activity with its layout set.
        SdkManager.getInstance().initActivity(this, bundle);
        SdkManager.getInstance().onPostCreate(this, savedInstanceState);
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // The forward runs after super.attachBaseContext, so the SDK is given an activity whose
        // base context is already attached.
        SdkManager.getInstance().onAttachContext(this, newBase);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkManager.getInstance().onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SdkManager.getInstance().onStart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SdkManager.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SdkManager.getInstance().onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SdkManager.getInstance().onRestart(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SdkManager.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SdkManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SdkManager.getInstance().onDestroy(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SdkManager.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SdkManager.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        SdkManager.getInstance().onWindowFocusChanged(this, hasFocus);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SdkManager.getInstance().onSaveInstanceState(this, outState);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the back key never finishes the activity by itself
        // and SdkManager decides what happens.
        SdkManager.getInstance().onBackPressed(this);
    }
}
