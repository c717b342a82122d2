// Stand-in for the floating-ball library (com.ys.floatingitem): builds and keeps the one floating
// item shown over an activity's content.
package com.ys.floatingitem;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.List;

public class FloatingItem {
    private static FloatingItemView current;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static FloatingItemView get() {
        return current;
    }

    public static void dismiss() {
        if (current != null) {
            current.remove();
            current = null;
        }
    }

    public static class Builder {
        final Context context;
        View menuView;
        View collapsedView;
        int menuWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        int menuHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        /** 0 no docking, 1 left/right, 2 top/bottom, 3 nearest of the four sides. */
        int dockMode;
        long duration;
        TimeInterpolator interpolator;
        boolean filterIsWhiteList;
        List<Class<?>> filter = Arrays.<Class<?>>asList();
        boolean draggable = true;
        OnDockListener dockListener;
        OnLocationChangeListener locationListener;
        OnMoveListener moveListener;
        View.OnClickListener menuClickListener;
        int minY = 0;
        int maxY = Integer.MAX_VALUE;
        Integer x;
        Integer y;
        int hSide = -1;
        float hRatio;
        int vSide = -1;
        float vRatio;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setMenuView(View view) {
            menuView = view;
            return this;
        }

        public Builder setCollapsedView(View view) {
            collapsedView = view;
            return this;
        }

        public Builder setMenuViewWidth(int width) {
            menuWidth = width;
            return this;
        }

        public Builder setMenuViewHeight(int height) {
            menuHeight = height;
            return this;
        }

        public Builder setDockMode(int mode) {
            dockMode = mode;
            return this;
        }

        public Builder setAnimation(long duration, TimeInterpolator interpolator) {
            this.duration = duration;
            this.interpolator = interpolator;
            return this;
        }

        /** isWhiteList false: the item is not shown on the given activities; true: only there. */
        public Builder setActivityFilter(boolean isWhiteList, Class<?>... activities) {
            filterIsWhiteList = isWhiteList;
            filter = Arrays.asList(activities);
            return this;
        }

        /** Whether the open menu can be dragged; the docked ball can always be dragged. */
        public Builder setDraggable(boolean draggable) {
            this.draggable = draggable;
            return this;
        }

        public Builder setOnDockListener(OnDockListener listener) {
            dockListener = listener;
            return this;
        }

        public Builder setOnLocationChangeListener(OnLocationChangeListener listener) {
            locationListener = listener;
            return this;
        }

        public Builder setOnMoveListener(OnMoveListener listener) {
            moveListener = listener;
            return this;
        }

        public Builder setOnMenuClickListener(View.OnClickListener listener) {
            menuClickListener = listener;
            return this;
        }

        public Builder setVerticalRange(int minY, int maxY) {
            this.minY = minY;
            this.maxY = maxY;
            return this;
        }

        public Builder setX(int x) {
            this.x = x;
            return this;
        }

        public Builder setY(int y) {
            this.y = y;
            return this;
        }

        /** side 0: ratio of the screen width from the left edge, 1: from the right edge. */
        public Builder setDefaultHorizontal(int side, float ratio) {
            hSide = side;
            hRatio = ratio;
            return this;
        }

        /** side 0: ratio of the screen height from the top edge, 1: from the bottom edge. */
        public Builder setDefaultVertical(int side, float ratio) {
            vSide = side;
            vRatio = ratio;
            return this;
        }

        /** Replaces any shown item; shows nothing on a filtered activity or a non-activity context. */
        public void show() {
            dismiss();
            FloatingItemView view = new FloatingItemView(this);
            if (view.attach()) {
                current = view;
            }
        }
    }
}
