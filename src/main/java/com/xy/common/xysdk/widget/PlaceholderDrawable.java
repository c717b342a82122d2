package com.xy.common.xysdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Light grey rounded box shown while an image loads. It can be built before the activity is
 * attached, so the context is only read when drawing.
 */
public class PlaceholderDrawable extends Drawable {
    private final Context context;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PlaceholderDrawable(Context context) {
        this.context = context;
        paint.setColor(Color.parseColor("#EEEEEE"));
    }

    @Override
    public void draw(Canvas canvas) {
        float radius = 6 * context.getResources().getDisplayMetrics().density;
        canvas.drawRoundRect(new RectF(getBounds()), radius, radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
