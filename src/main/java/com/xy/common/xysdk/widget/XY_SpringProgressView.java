/*
 * Draws a pill-shaped grey track across the whole view and, over it, a bar in the theme's main
 * colour sized by the share currentCount/maxCount. Each setter calls invalidate to trigger a
 * redraw.
 */
package com.xy.common.xysdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 下载进度条: a rounded track filled from the left by currentCount / maxCount.
 */
public class XY_SpringProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int maxCount = 100;
    private int currentCount;

    public XY_SpringProgressView(Context context) {
        this(context, null);
    }

    public XY_SpringProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        invalidate();
    }

    public void setCurrentCount(int currentCount) {
        // Clamps into [0, maxCount], e.g. with maxCount 100 a value of 150 stores 100 and -5
        // stores 0.
        this.currentCount = Math.max(0, Math.min(currentCount, maxCount));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A radius of half the height gives fully round ends on both the track and the bar.
        float radius = getHeight() / 2f;
        paint.setColor(Color.parseColor("#E5E5E5"));
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
        // The bar is skipped when nothing is done or maxCount is 0 or less, which also keeps the
        // division below away from zero.
        if (maxCount > 0 && currentCount > 0) {
            paint.setColor(Color.parseColor(com.xy.common.xysdk.data.XYTheme.mainColor));
            // The float cast keeps the fraction, e.g. width 200, count 1 and max 3 give 66.67 px
            // instead of an integer 66.
            rect.set(0, 0, getWidth() * currentCount / (float) maxCount, getHeight());
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }
}
