/*
 * Builds and holds the three views of the floating ball in a singleton: the docked ball and a left
 * and a right menu strip. init must run before the getters, which return null until then, and it
 * rebuilds all three views each time it is called. setRight flips the docked ball horizontally to
 * match the side it docks on.
 */
package com.xy.common.xysdk.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xy.common.xysdk.ImageLoader;
import com.xy.common.xysdk.SdkConfig;
import com.xy.common.xysdk.data.XYTheme;
import com.xy.common.xysdk.util.DensityUtils;
import com.xy.common.xysdk.util.ResourceIdFinder;
import com.xy.common.xysdk.util.ViewStyler;
import com.ys.floatingitem.FloatItemConfig;

/**
 * The views of the floating ball: the docked ball and the open menu for either screen side.
 */
public class FloatingViewManager {
    private static FloatingViewManager instance;
    private View collapsedView;
    private View leftMenuView;
    private View rightMenuView;

    public static synchronized FloatingViewManager getInstance() {
        if (instance == null) {
            instance = new FloatingViewManager();
        }
        return instance;
    }

    public void init(Context context) {
        collapsedView = ball(context);
        leftMenuView = menu(context, false);
        rightMenuView = menu(context, true);
        // Applies the side stored in FloatItemConfig when the views are built, so a new ball
        // starts out mirrored to match.
        setRight(FloatItemConfig.isRight);
    }

    public View getCollapsedView() {
        return collapsedView;
    }

    public View getLeftMenuView() {
        return leftMenuView;
    }

    public View getRightMenuView() {
        return rightMenuView;
    }

    /** Mirrors the docked ball so that it faces into the screen from the side it docks on. */
    public void setRight(boolean right) {
        if (collapsedView != null) {
            // A scaleX of -1 mirrors the ball around its centre without changing its size, and 1
            // restores it.
            collapsedView.setScaleX(right ? -1f : 1f);
        }
    }

    /** The ball image: the settings' floatIconSet, else the theme's. */
    private static ImageView ball(Context context) {
        ImageView ball = new ImageView(context);
        ball.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // A remote icon URL from the settings wins. The theme's bundled image is used when the
        // settings are not loaded or the field is empty. ImageLoader is given no placeholder, so
        // the ball stays blank until the remote image arrives.
        if (XYSdk2.settings != null && !TextUtils.isEmpty(XYSdk2.settings.floatIconSet)) {
            ImageLoader.with(context).load(XYSdk2.settings.floatIconSet).into(ball);
        } else {
            ball.setImageBitmap(SdkConfig.loadBitmap(context, "xyyou2_float_ball.png"));
        }
        return ball;
    }

    /** The open menu: a strip with the ball at the screen edge it opens from. */
    private static View menu(Context context, boolean right) {
        LinearLayout strip = new LinearLayout(context);
        strip.setGravity(Gravity.CENTER_VERTICAL);
        strip.setBackground(ViewStyler.createRoundedBackground(context, XYTheme.floatBacKColor, XYTheme.UIRadius));
        ImageView ball = ball(context);
        // Both strips give their ball the same id, looked up by name, so a lookup by that id works
        // on either menu.
        ball.setId(ResourceIdFinder.getIdentifier(context, "id", "float_menu_left_iv"));
        int size = DensityUtils.dip2px(context, 50f);
        strip.addView(ball, new LinearLayout.LayoutParams(size, size));
        TextView label = new TextView(context);
        label.setText("用户中心");
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        // Index 0 puts the label before the ball in the right-side menu, which leaves the ball at
        // the right edge; index 1 puts it after. A width of 0 with weight 1 lets the label fill
        // the space the 50 dp ball leaves.
        strip.addView(label, right ? 0 : 1, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return strip;
    }
}
