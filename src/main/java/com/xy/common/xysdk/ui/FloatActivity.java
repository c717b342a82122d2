package com.xy.common.xysdk.ui;

import android.app.Activity;

/**
 * An SDK screen on which the floating ball is not shown (FloatingItemHelper's activity filter).
 */
public class FloatActivity extends Activity {
}
