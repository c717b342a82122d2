// Stand-in for the floating-ball library: its dp to px helper.
package com.ys.floatingitem;

import android.content.Context;

public class ScreenUtils {
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
