/*
 * Runs the base splash setup, then shows the XYSdk user agreement; agreeing finishes the splash,
 * and goToMainActivity opens MainActivity.
 */
package com.xy;

import android.os.Bundle;

import com.xy.common.xysdk.XYSdk;
import com.xy.common.xysdk.callback.AgreementCallback;
import com.xy.sdk.common.ui.BaseSplashActivity;
import com.xy.sdk.h5utils.LogUtils;

public class SplashActivity extends BaseSplashActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onSplashBefore(SplashActivity.this, savedInstanceState);


        // Only onAgree is overridden, so onSplashFinish is reached only through agreement.
        XYSdk.showUserAgrement(this, new AgreementCallback(){

            @Override
            public void onAgree() {
                onSplashFinish();
            }
        } );
    }

    @Override
    public void goToMainActivity() {
        LogUtils.log("SplashActivity     goToMainActivity");
        goToActivity(MainActivity.class);
    }
}
