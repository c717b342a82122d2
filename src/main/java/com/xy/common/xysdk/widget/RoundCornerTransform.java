/*
 * Draws the source into a new ARGB_8888 bitmap of the same size through a clamped BitmapShader, so
 * only the area inside a rounded rectangle is painted and the corners stay transparent.
 */
package com.xy.common.xysdk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * Rounds the corners of a loaded bitmap; the radius is given in dp.
 */
public class RoundCornerTransform {
    private final float radiusPx;

    public RoundCornerTransform(Context context, int radiusDp) {
        // Converted once from dp to pixels, e.g. 8 dp at density 2.0 gives a 16 px corner radius.
        radiusPx = radiusDp * context.getResources().getDisplayMetrics().density;
    }

    public Bitmap transform(Bitmap source) {
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radiusPx, radiusPx, paint);
        return out;
    }
}
