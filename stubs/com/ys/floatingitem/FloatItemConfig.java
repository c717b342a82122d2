// Stand-in for the floating-ball library (com.ys.floatingitem): shared state of the floating item.
// The library writes isMenuOpen, menuOpenY, lastTouchX and the dock flags; the app owns the rest.
package com.ys.floatingitem;

import android.content.Context;

public class FloatItemConfig {
    public static boolean isLandscape;
    public static boolean isMenuOpen;
    public static boolean isRight;
    public static boolean dockLeft;
    public static boolean dockRight;
    public static boolean dockTop;
    public static boolean dockBottom;
    public static boolean needsOffsetAdjust;
    public static boolean hasMoreItems;
    public static boolean multiRow;
    public static int collapsedWidth;
    public static int collapsedHeight;
    public static int defaultX;
    public static int menuOpenY;
    public static int lastTouchX;

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
