// Stand-in for the notch library (com.smarx.notchlib, names as the app calls them): reads the
// window's DisplayCutout and answers at once; no insets yet (not attached) counts as no notch.
package com.smarx.notchlib;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

public class b_2 {
    private static final b_2 INSTANCE = new b_2();

    public static b_2 a() {
        return INSTANCE;
    }

    public void a(Activity activity, a_2.a_3 callback) {
        a_2.b property = new a_2.b();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            if (cutout != null && !cutout.getBoundingRects().isEmpty()) {
                property.a = true;
                property.b.addAll(cutout.getBoundingRects());
            }
        }
        callback.a(property);
    }
}
