package com.xy.common.xysdk.ui;

import android.app.Activity;

/**
 * The SDK's splash screen; XYSdk2.onStart registers no shake listener on it.
 */
public class XYSplashActivty extends Activity {
}
