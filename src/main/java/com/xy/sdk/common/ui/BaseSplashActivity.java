package com.xy.sdk.common.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

/**
 * Launcher base: a full-screen splash that the subclass ends with onSplashFinish, which leads on
 * to its goToMainActivity.
 */
public abstract class BaseSplashActivity extends Activity {

    public void onSplashBefore(Activity activity, Bundle savedInstanceState) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void onSplashFinish() {
        goToMainActivity();
    }

    public abstract void goToMainActivity();

    public void goToActivity(Class<? extends Activity> cls) {
        startActivity(new Intent(this, cls));
        finish();
    }
}
