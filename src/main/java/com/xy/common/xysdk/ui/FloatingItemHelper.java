/*
 * Builds the floating item through the FloatingItem library, keeps its position and dock side in
 * the "floating_item" SharedPreferences, and runs a drag-to-hide drop zone at the top of the game
 * screen. Each refresh dismisses the current item and builds a new one from the shared static
 * flags in FloatItemConfig and StringUtils; the dock and location listeners write those flags back
 * as the user interacts. While the item is dragged collapsed, checkShakeHideArea shows the drop
 * panel and arms a flag. When the drag ends, handleShakeHide reads that flag and may hide the item
 * for good. The zone bounds minX, maxX and maxY are only valid after showHideView has run
 * updateHideViewBounds.
 */
package com.xy.common.xysdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.xy.common.xysdk.XYSdk;
import com.xy.common.xysdk.data.XYTheme;
import com.xy.common.xysdk.util.DensityUtils;
import com.xy.common.xysdk.util.LogUtils;
import com.xy.common.xysdk.util.ResourceIdFinder;
import com.xy.common.xysdk.util.SpHelper;
import com.xy.common.xysdk.util.StringUtils;
import com.xy.common.xysdk.util.ViewStyler;
import com.ys.floatingitem.FloatItemConfig;
import com.ys.floatingitem.FloatingItem;
import com.ys.floatingitem.FloatingItemView;
import com.ys.floatingitem.OnDockListener;
import com.ys.floatingitem.OnLocationChangeListener;
import com.ys.floatingitem.OnMoveListener;

public class FloatingItemHelper {
    /**
     * When a portrait VIP item is restored on the right half, this chooses between keeping the
     * saved y and lifting it by 30dp.
     */
    private static boolean isMenuAlignRight;

    public static void showFloatingItem(final Activity activity) {
        refreshFloatingItem(activity);
    }

    /**
     * Hides the current item first, then builds a new one from the current menu-open state and
     * dock side.
     */
    public static void refreshFloatingItem(final Activity activity) {
        LogUtils.debug("onClick refreshFloatingItem");
        hideFloatingItem();
        addFloatingItem(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.debug("onClick" + FloatItemConfig.isLandscape);
                openVipCenter(activity, this);
            }
        });
    }

    /**
     * The listener argument is not read; the method calls XYSdk.getXYUserCenter before asking
     * XYLoginCenter for the VIP service.
     */
    private static void openVipCenter(Activity activity, View.OnClickListener listener) {
        LogUtils.debug("onClick viewOnclic" + FloatItemConfig.isMenuOpen);
        XYSdk.getXYUserCenter(activity);
        XYLoginCenter.instance().getVipService(activity, 2);
    }

    /**
     * hideView is the drop-target panel and hideImageView is its icon; both are replaced on every
     * showHideView call.
     */
    private static View hideView;
    private static ImageView hideImageView;
    /**
     * Drop-zone bounds in pixels, written by updateHideViewBounds and read by checkShakeHideArea;
     * they stay 0 until the panel has been shown once.
     */
    static int minX;
    static int maxX;
    static int maxY;

    protected static void addFloatingItem(final Context context, View.OnClickListener menuClickListener) {
        // Orientation is read from the game activity, not from the given context, and steers both
        // default placement and dock resolution.
        FloatItemConfig.isLandscape = StringUtils.getOrentaionLandscape(StringUtils.gameActivity);
        FloatItemConfig.collapsedWidth = DensityUtils.dip2px(context, 50f);
        FloatItemConfig.collapsedHeight = DensityUtils.dip2px(context, 50f);
        // The manager must be initialised before getMenuView or getCollapsedView asks it for
        // views.
        FloatingViewManager.getInstance().init(context);
        // VIP status only matters for the right-side snap applied to a saved portrait position.
        boolean hasVip = XYLoginCenter.instance().isLogined() && XYLoginCenter.getUser().isVip();
        View menuView = null;
        View collapsedView = null;
        int menuWidth = 0;
        int menuHeight = 0;
        if (FloatItemConfig.isMenuOpen) { // open
            // The open menu comes in a left and a right variant picked by isRight, and its
            // collapsed view is a child of that menu, so it collapses in place.
            menuView = getMenuView(context);
            collapsedView = menuView.findViewById(ResourceIdFinder.getIdentifier(context, "id", "float_menu_left_iv"));
            menuWidth = DensityUtils.dip2px(context, 275f);
            menuHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else { // dock
            // When docked, a single 50x50dp view acts as both the menu and the collapsed view.
            collapsedView = getCollapsedView(context);
            menuWidth = DensityUtils.dip2px(context, 50f);
            menuHeight = DensityUtils.dip2px(context, 50f);
            menuView = collapsedView;
        }
        FloatingItem.Builder floatingItem = FloatingItem.with(context)
                .setMenuView(menuView) //展开后的View
                .setCollapsedView(collapsedView) //收起后的View
                .setMenuViewWidth(menuWidth) //MenuView的宽
                .setMenuViewHeight(menuHeight) //MenuView的高
                .setDockMode(3)
                .setAnimation(500L, new BounceInterpolator())
                .setActivityFilter(false, XYLoginThemeActivity.class, FloatActivity.class) //不显示悬浮窗的Activity
                .setDraggable(false) //悬浮窗是否可以拖拽
                .setOnDockListener(new OnDockListener() {
                    @Override
                    public void onDock(View view, boolean isLeft) {
                        if (FloatItemConfig.isLandscape) {
                            // Landscape resolution also falls back to the last touch x, which
                            // portrait resolution ignores.
                            resolveDockSideWithThreshold(context, isLeft);
                        } else {
                            resolveDockSide(context, isLeft);
                        }
                    }
                })
                .setOnLocationChangeListener(new OnLocationChangeListener() {
                    @Override
                    public void onLocationChange(int x, int y) {
                        LogUtils.info("setLocationChangeListener:" + x + "||y:" + y + "||isMenuOpen:" + FloatItemConfig.isMenuOpen);
                        // Order matters: the position is saved first, so if handleShakeHide then
                        // hides the item, markForeverHidden's save overwrites it with the default
                        // spot.
                        saveFloatingPosition(context, x, y);
                        handleShakeHide();
                    }
                })
                .setOnMoveListener(new OnMoveListener() {
                    @Override
                    public void onMove(int x, int y) {
                        LogUtils.info("setMoveListener:" + x + "||y:" + y + "||isMenuOpen:" + FloatItemConfig.isMenuOpen);
                        // The drop zone is only tracked while collapsed; checkShakeHideArea also
                        // rejects an open menu on its own.
                        if (!FloatItemConfig.isMenuOpen) {
                            checkShakeHideArea(x, y);
                        }
                    }
                })
                .setOnMenuClickListener(menuClickListener) //展开后的View点击事件
                .setVerticalRange(DensityUtils.dip2px(context, 25f), FloatItemConfig.getScreenHeight(context) - DensityUtils.dip2px(context, 100f));


        // 加载保存的悬浮窗的位置
        int[] position = loadFloatingPosition(context);
        // Both values are -1 only when nothing was saved or the context was null; if just one is
        // negative, the saved branch still runs.
        if (position[0] < 0 && position[1] < 0) {
            if (FloatItemConfig.isLandscape) {
                floatingItem.setX(FloatItemConfig.defaultX).setY(200);  //横屏时悬浮图标默认的位置
            } else {
                floatingItem.setDefaultHorizontal(0, 0f).setDefaultVertical(1, 0.3f);
            }

        } else {
            int screenWidth = FloatItemConfig.getScreenWidth(context);
            // This checks whether the item's centre is past the screen middle (x + menuWidth/2 > width/2).
            // For example, with width 1080, menuWidth 150 and x 500: 1000 + 150 = 1150 > 1080, so it
            // counts as the right half.
            if (position[0] * 2 + menuWidth > screenWidth) {
                // 横坐标超过屏幕一半时，竖屏且为VIP则让图标靠右
                if (!FloatItemConfig.isLandscape && hasVip) {
                    // Example at density 3 with the menu open: menuWidth is 825, so on a 1080
                    // screen x becomes 255, and a saved y of 600 becomes 510 unless
                    // isMenuAlignRight is set.
                    int lessH = DensityUtils.dip2px(context, 30f);
                    floatingItem.setX(screenWidth - menuWidth).setY(isMenuAlignRight ? position[1] : position[1] - lessH);
                } else {
                    floatingItem.setX(position[0]).setY(position[1]);
                }
            } else {
                floatingItem.setX(position[0]).setY(position[1]);
            }
        }
        floatingItem.show();
    }

    /**
     * 保存悬浮窗的位置
     *
     * @param x x坐标
     * @param y y坐标
     */
    public static void saveFloatingPosition(Context context, int x, int y) {
        if (context == null) return;
        SharedPreferences sp = context.getSharedPreferences("floating_item", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt("floating_x", x);
        edit.putInt("floating_y", y);
        edit.putBoolean("floating_isRight", FloatItemConfig.isRight);
        if (FloatItemConfig.dockBottom) {
            edit.putInt("floating_BuyXY", 2);
        } else if (FloatItemConfig.dockLeft) {
            edit.putInt("floating_BuyXY", 4);
        }
        if (FloatItemConfig.dockTop) {
            edit.putInt("floating_BuyXY", 1);
        }
        if (FloatItemConfig.dockRight) {
            edit.putInt("floating_BuyXY", 3);
        }

        // apply updates the in-memory preferences at once and writes to disk in the background.
        edit.apply();
    }

    /**
     * 加载悬浮窗的位置
     *
     * @param context 上下文
     * @return 悬浮窗位置数组
     */
    public static int[] loadFloatingPosition(Context context) {
        // A null context gives the same -1 pair as a first run and leaves the dock flags
        // untouched.
        if (context == null) return new int[]{-1, -1};
        SharedPreferences sp = context.getSharedPreferences("floating_item", Context.MODE_PRIVATE);
        int x = sp.getInt("floating_x", -1);
        int y = sp.getInt("floating_y", -1);
        // Loading also restores isRight, which getMenuView reads when the next menu is built.
        FloatItemConfig.isRight = sp.getBoolean("floating_isRight", false);
        // With no stored code, 4 is used, so dockLeft is set. The switch only ever sets one flag
        // true and never clears the others.
        int dockSide = sp.getInt("floating_BuyXY", 4);
        switch (dockSide) {
            case 1:
                FloatItemConfig.dockTop = true;
                break;
            case 2:
                FloatItemConfig.dockBottom = true;
                break;
            case 3:
                FloatItemConfig.dockRight = true;
                break;
            case 4:
                FloatItemConfig.dockLeft = true;
                break;

        }
        return new int[]{x, y};
    }

    /**
     * 竖屏时确定悬浮窗停靠方向
     *
     * @param context context
     * @param isLeft  isLeft
     */
    private static void resolveDockSide(Context context, boolean isLeft) {
        // In landscape, or when the library reports a left dock, isRight is the opposite of isLeft.
        // Otherwise it is true only when the menu is open and the item's x reaches rightDockX.
        if (isLeft || StringUtils.getOrentaionLandscape(StringUtils.gameActivity)) {
            FloatItemConfig.isRight = !isLeft;
        } else {
            // rightDockX is the x at which a 275dp open menu touches the right edge; at density 3
            // on a 1080 screen it is 255.
            int rightDockX = (FloatItemConfig.getScreenWidth(context) - DensityUtils.dip2px(context, 275f));
            if (getFloatingItem() != null && getFloatingItem().getX() >= rightDockX && FloatItemConfig.isMenuOpen) {
                FloatItemConfig.isRight = true;
            } else {
                FloatItemConfig.isRight = false;
            }
        }
        // The manager is told the side so it can hand out the matching menu view on the next
        // build.
        FloatingViewManager.getInstance().setRight(FloatItemConfig.isRight);
    }

    /**
     * 横屏时确定悬浮窗停靠方向
     *
     * @param context context
     * @param isLeft  isLeft
     */
    private static void resolveDockSideWithThreshold(Context context, boolean isLeft) {
        if (isLeft) {
            FloatItemConfig.isRight = false;
        } else {
            int rightDockX = (FloatItemConfig.getScreenWidth(context) - DensityUtils.dip2px(context, 275f));
            int width = FloatItemConfig.getScreenWidth(context);
            if (getFloatingItem() != null && getFloatingItem().getX() >= rightDockX && FloatItemConfig.isMenuOpen) {
                FloatItemConfig.isRight = true;
            } else if (FloatItemConfig.lastTouchX > width / 2 && FloatItemConfig.isMenuOpen) {
                FloatItemConfig.isRight = true;
            } else {
                FloatItemConfig.isRight = false;
            }
        }
        FloatingViewManager.getInstance().setRight(FloatItemConfig.isRight);
    }


    /**
     * Each of these helpers does nothing when the library has no current item.
     */
    public static void hideFloatingItem() {
        if (getFloatingItem() != null) {
            FloatingItem.dismiss();
        }
    }

    public static void expandFloatingItem() {
        if (getFloatingItem() != null) {
            getFloatingItem().expand();
        }
    }

    public static void collapseFloatingItem() {
        if (getFloatingItem() != null) {
            getFloatingItem().collapse();
        }
    }

    /**
     * May return null when no item is showing, which is why every caller here except
     * restoreFloatingPosition checks the result.
     */
    public static FloatingItemView getFloatingItem() {
        return FloatingItem.get();
    }

    private static View getCollapsedView(Context context) {
        return FloatingViewManager.getInstance().getCollapsedView();
    }

    private static View getMenuView(Context context) {
        return FloatItemConfig.isRight ? FloatingViewManager.getInstance().getRightMenuView() : FloatingViewManager.getInstance().getLeftMenuView();
    }


    /**
     * The panel is 240x60dp, centred at the top with a 20dp margin, and is added to the game
     * activity's content rather than to mContext. Setting isShowHideView keeps later move events
     * from rebuilding it.
     */
    public static void showHideView(Context mContext) {
        LogUtils.info(" showHideView");
        // The drop target from an earlier drag is taken off before a new one is added.
        if (hideView != null && hideView.getParent() != null) {
            ((ViewGroup) hideView.getParent()).removeView(hideView);
        }
        hideView = LayoutInflater.from(mContext).inflate(ResourceIdFinder.getIdentifier(mContext, "layout", "xyyou2_hide_float"), null);
        hideView.setBackground(ViewStyler.createRoundedBackground(mContext, XYTheme.floatBacKColor, XYTheme.UIRadius));
        hideImageView = hideView.findViewById(ResourceIdFinder.getIdentifier(mContext, "id", "iv_hide"));
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(DensityUtils.dip2px(mContext, 240f), DensityUtils.dip2px(mContext, 60f));
        param.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        param.topMargin = DensityUtils.dip2px(mContext, 20f);
        StringUtils.isShowHideView = true;
        StringUtils.gameActivity.addContentView(hideView, param);
        updateHideViewBounds(mContext);
    }

    public static void handleShakeHide() {
        // Nothing happens unless the shake feature is on; otherwise drag ends only save the
        // position.
        if (!StringUtils.isHadShake) return;
        if (hideView != null && hideView.getVisibility() == View.VISIBLE) {
            hideView.setVisibility(View.GONE);
            // Clearing the flag makes the next drag call showHideView again, which replaces this
            // panel.
            StringUtils.isShowHideView = false;
        }
        LogUtils.debug("setLocationChangeListener:" + StringUtils.isMobileShakeActivity);

        // This flag was armed by checkShakeHideArea when the drag last moved inside the zone.
        if (StringUtils.isMobileShakeActivity) {
            StringUtils.isHideFloat = true;
            hideFloatingItem();
            markForeverHidden();
            SpHelper.put(StringUtils.gameActivity, "isForeverHideFloat", true);
            // The stored preference defaults to true, so the activity opens unless the value was
            // saved as false.
            if ((Boolean) SpHelper.get(StringUtils.gameActivity, "isMobileShakeActivity", true)) {
                StringUtils.gameActivity.startActivity(new Intent(StringUtils.gameActivity, XYMobileShakeActivity.class));
                StringUtils.isMobileShakeActivity = false;
            }
        }
    }

    /**
     * Example at density 3 on a 1080 screen: 240dp is 720, so minX is 180, maxX is 900 and maxY is
     * 390. maxY reaches below the panel, which ends at 80dp.
     */
    public static void updateHideViewBounds(Context context) {
        if (hideView != null) {
            int maxWidth = FloatItemConfig.getScreenWidth(context);
            FloatItemConfig.getScreenHeight(context);
            minX = (maxWidth - DensityUtils.dip2px(context, 240f)) / 2;
            maxX = minX + DensityUtils.dip2px(context, 240f);
            maxY = DensityUtils.dip2px(context, 130f);

        }
    }

    /**
     * With the bounds above, a point at (500, 300) is inside the zone and one at (500, 400) is
     * outside.
     */
    public static void checkShakeHideArea(int ptX, int ptY) {
        LogUtils.info("isHideFloat isHadShake:" + StringUtils.isHadShake + "||StringUtils.isShowHideVie:" + StringUtils.isShowHideView);
        if (!StringUtils.isHadShake) return;
        if (!StringUtils.isShowHideView) {
            showHideView(StringUtils.gameActivity);
        }
        // Entering the zone only arms isMobileShakeActivity and leaving it disarms it. The actual
        // hiding happens in handleShakeHide when the drag ends.
        if (ptX >= minX && ptX <= maxX && ptY <= maxY && !FloatItemConfig.isMenuOpen) {
            hideView.setBackground(ViewStyler.createRoundedBackground(StringUtils.gameActivity, XYTheme.mainColor, XYTheme.UIRadius));
            hideImageView.setImageResource(ResourceIdFinder.getIdentifier(StringUtils.gameActivity, "drawable", "xyyou3_open"));
            StringUtils.isMobileShakeActivity = true;
        } else {
            StringUtils.isMobileShakeActivity = false;
        }
    }

    /**
     * Resets the dock flags to left only and saves the landscape default spot, so the next load
     * places the item at defaultX, 200.
     */
    private static void markForeverHidden() {
        FloatItemConfig.dockBottom = false;
        FloatItemConfig.dockTop = false;
        FloatItemConfig.dockLeft = true;
        FloatItemConfig.dockRight = false;
        saveFloatingPosition(StringUtils.gameActivity, FloatItemConfig.defaultX, 200);
    }

    /**
     * Must be called only while an item is showing, because getFloatingItem's result is used
     * without a null check.
     */
    public static void restoreFloatingPosition(Activity activity) {
        int x = getFloatingItem().getX();
        int y = getFloatingItem().getY();

        // A left-side open menu, or any open menu while dockLeft is set, is saved at menuOpenY
        // instead of its current y.
        if (FloatItemConfig.isMenuOpen && (!FloatItemConfig.isRight || FloatItemConfig.dockLeft)) {
            y = FloatItemConfig.menuOpenY;
        }
        // A one-shot adjustment that is cleared after use. For example, with dockRight and x 900,
        // x 825 is saved; with dockTop, y becomes 0.
        if (FloatItemConfig.needsOffsetAdjust) {
            if (FloatItemConfig.dockBottom) {
                y = y - 75;
            } else if (FloatItemConfig.dockLeft) {
                x = 20;
            }
            if (FloatItemConfig.dockTop) {
                y = 0;
            }
            if (FloatItemConfig.dockRight) {
                x = x - 75;
            }
            FloatItemConfig.needsOffsetAdjust = false;
        }
        saveFloatingPosition(activity, x, y);
    }

}
