// Stand-in for the floating-ball library (com.ys.floatingitem): the shown item. It sits in the
// activity's content frame, can be dragged (the open menu only when allowed), and docks to the
// nearest side on release.
package com.ys.floatingitem;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

public class FloatingItemView {
    private final FloatingItem.Builder b;
    private final FrameLayout root;
    private ViewGroup host;
    private int x;
    private int y;
    // Where the collapsed view lives inside the menu view while it is shown on its own.
    private ViewGroup collapsedHome;
    private int collapsedIndex;
    private ViewGroup.LayoutParams collapsedParams;

    FloatingItemView(FloatingItem.Builder builder) {
        b = builder;
        root = new DragLayout(b.context);
        if (b.menuView != null && b.menuClickListener != null) {
            b.menuView.setOnClickListener(b.menuClickListener);
        }
    }

    boolean attach() {
        if (!(b.context instanceof Activity)) return false;
        Activity activity = (Activity) b.context;
        if (b.filter.contains(activity.getClass()) != b.filterIsWhiteList) return false;
        host = activity.findViewById(android.R.id.content);
        if (host == null) return false;
        showContent(FloatItemConfig.isMenuOpen);
        int sw = FloatItemConfig.getScreenWidth(b.context);
        int sh = FloatItemConfig.getScreenHeight(b.context);
        if (b.x != null) {
            x = b.x;
        } else if (b.hSide >= 0) {
            x = (int) (sw * b.hRatio);
            if (b.hSide == 1) x = sw - width() - x;
        }
        if (b.y != null) {
            y = b.y;
        } else if (b.vSide >= 0) {
            y = (int) (sh * b.vRatio);
            if (b.vSide == 1) y = sh - height() - y;
        }
        host.addView(root, layoutParams());
        moveTo(x, y);
        return true;
    }

    void remove() {
        if (host != null) host.removeView(root);
        root.removeAllViews();
        restoreCollapsedView();
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void expand() {
        FloatItemConfig.isMenuOpen = true;
        FloatItemConfig.menuOpenY = y;
        showContent(true);
        moveTo(x, y);
    }

    public void collapse() {
        FloatItemConfig.isMenuOpen = false;
        showContent(false);
        moveTo(x, y);
    }

    private int width() {
        int w = FloatItemConfig.isMenuOpen ? b.menuWidth : FloatItemConfig.collapsedWidth;
        return w > 0 ? w : ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    private int height() {
        int h = FloatItemConfig.isMenuOpen ? b.menuHeight : FloatItemConfig.collapsedHeight;
        return h > 0 ? h : ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    private void showContent(boolean expanded) {
        root.removeAllViews();
        View content;
        if (expanded) {
            restoreCollapsedView();
            content = b.menuView;
        } else {
            content = b.collapsedView;
            ViewParent parent = content.getParent();
            if (content != b.menuView && parent instanceof ViewGroup) {
                collapsedHome = (ViewGroup) parent;
                collapsedIndex = collapsedHome.indexOfChild(content);
                collapsedParams = content.getLayoutParams();
            }
        }
        detach(content);
        root.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.setLayoutParams(layoutParams());
    }

    private void restoreCollapsedView() {
        if (collapsedHome != null) {
            detach(b.collapsedView);
            collapsedHome.addView(b.collapsedView, collapsedIndex, collapsedParams);
            collapsedHome = null;
        }
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private FrameLayout.LayoutParams layoutParams() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width(), height());
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        lp.leftMargin = x;
        lp.topMargin = y;
        return lp;
    }

    private int itemWidth() {
        int w = root.getWidth() > 0 ? root.getWidth() : width();
        return Math.max(w, 0);
    }

    private int itemHeight() {
        int h = root.getHeight() > 0 ? root.getHeight() : height();
        return Math.max(h, 0);
    }

    /** Moves the item, kept on screen and inside the vertical range. */
    private void moveTo(int newX, int newY) {
        int sw = FloatItemConfig.getScreenWidth(b.context);
        int sh = FloatItemConfig.getScreenHeight(b.context);
        x = Math.max(0, Math.min(newX, sw - itemWidth()));
        y = Math.max(Math.max(0, b.minY), Math.min(newY, Math.min(b.maxY, sh - itemHeight())));
        root.setLayoutParams(layoutParams());
    }

    /** After a drag: docks to the nearest allowed side (animated), then reports the place. */
    private void settle() {
        if (b.dockMode == 0) {
            if (b.locationListener != null) b.locationListener.onLocationChange(x, y);
            return;
        }
        int sw = FloatItemConfig.getScreenWidth(b.context);
        int sh = FloatItemConfig.getScreenHeight(b.context);
        final boolean isLeft = x + itemWidth() / 2 < sw / 2;
        int horizontal = isLeft ? x : sw - x - itemWidth();
        boolean isTop = y + itemHeight() / 2 < sh / 2;
        int vertical = isTop ? y : sh - y - itemHeight();
        boolean sideways = b.dockMode == 1 || (b.dockMode == 3 && horizontal <= vertical);
        FloatItemConfig.dockLeft = sideways && isLeft;
        FloatItemConfig.dockRight = sideways && !isLeft;
        FloatItemConfig.dockTop = !sideways && isTop;
        FloatItemConfig.dockBottom = !sideways && !isTop;
        final int fromX = x;
        final int fromY = y;
        final int toX = sideways ? (isLeft ? 0 : sw - itemWidth()) : x;
        final int toY = sideways ? y : (isTop ? 0 : sh - itemHeight());
        final Runnable done = new Runnable() {
            @Override
            public void run() {
                moveTo(toX, toY);
                if (b.dockListener != null) b.dockListener.onDock(root, isLeft);
                if (b.locationListener != null) b.locationListener.onLocationChange(x, y);
            }
        };
        if (b.duration <= 0) {
            done.run();
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(b.duration);
        if (b.interpolator != null) animator.setInterpolator(b.interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                moveTo(fromX + (int) ((toX - fromX) * f), fromY + (int) ((toY - fromY) * f));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                done.run();
            }
        });
        animator.start();
    }

    private class DragLayout extends FrameLayout {
        private final int touchSlop;
        private float downX;
        private float downY;
        private int startX;
        private int startY;
        private boolean dragging;

        DragLayout(Context context) {
            super(context);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return track(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            track(ev);
            return true;
        }

        private boolean track(MotionEvent ev) {
            FloatItemConfig.lastTouchX = (int) ev.getRawX();
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getRawX();
                    downY = ev.getRawY();
                    startX = x;
                    startY = y;
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!b.draggable && FloatItemConfig.isMenuOpen) break;
                    float dx = ev.getRawX() - downX;
                    float dy = ev.getRawY() - downY;
                    if (!dragging && Math.hypot(dx, dy) > touchSlop) dragging = true;
                    if (dragging) {
                        moveTo(startX + (int) dx, startY + (int) dy);
                        if (b.moveListener != null) b.moveListener.onMove(x, y);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging) {
                        dragging = false;
                        settle();
                        return true;
                    }
                    break;
            }
            return dragging;
        }
    }
}
