/*
 * Keeps the activity's content, the first child of android.R.id.content, above the soft keyboard.
 * A global-layout listener compares the window's visible bottom edge with the root view height and
 * sets the content height to just the visible part whenever that gap looks like a keyboard.
 */
package com.xy;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class SoftKeyboardLayoutHelper {

    /**
     * The caller keeps no reference; the layout listener holds the helper for as long as the view
     * tree keeps it.
     */
    public static void attach(Activity activity) {
        new SoftKeyboardLayoutHelper(activity);
    }

    /**
     * It starts at 0, so the first layout pass always recomputes the height.
     */
    private int lastVisibleBottom;

    private View contentView;
    private FrameLayout.LayoutParams contentLayoutParams;

    private SoftKeyboardLayoutHelper(Activity activity) {
        FrameLayout frameLayout = activity.findViewById(android.R.id.content);
        contentView = frameLayout.getChildAt(0);

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int visibleBottom = getVisibleBottom();

                if (visibleBottom != lastVisibleBottom) {
                    //view.getRootView().getHeight()获取整个view的高度，包括虚拟键盘和状态栏
                    int contentHeight = contentView.getRootView().getHeight();

                    //键盘高度就等于当前view最大的高度减去当前view可视高度。
                    int softKeyboardHeight = contentHeight - visibleBottom;

                    // 键盘的高度大于屏幕的1/4的时候表示键盘是显示的，反之
                    // 表示键盘是收起的。
                    if (softKeyboardHeight > contentHeight / 4) {
                        // For example, a root height of 2000 and a visible bottom of 1200 give
                        // 800, which is more than 500, so the height is 1200. A visible bottom of
                        // 1900 gives 100, so the height stays 2000.
                        contentLayoutParams.height = contentHeight - softKeyboardHeight;
                    } else {
                        contentLayoutParams.height = contentHeight;
                    }

                    contentView.requestLayout();
                    lastVisibleBottom = visibleBottom;
                }
            }
        });

        // This is assigned within the constructor, before the listener's first layout callback can
        // use it.
        contentLayoutParams = ((FrameLayout.LayoutParams) contentView.getLayoutParams());
    }

    private int getVisibleBottom() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return r.bottom;
    }
}
