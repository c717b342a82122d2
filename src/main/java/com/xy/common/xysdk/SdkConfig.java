package com.xy.common.xysdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

/**
 * The UI theme: its name is the assets folder that holds the theme images.
 */
public class SdkConfig {

    /** Theme name, e.g. "xy3default" (a trailing "/" is allowed). */
    public static String channel = "xy3default";

    /** The image assets/&lt;theme&gt;/&lt;file&gt;, or null when the theme has no such file. */
    public static Bitmap loadBitmap(Context context, String file) {
        if (file == null || file.isEmpty()) {
            return null;
        }
        String dir = channel.endsWith("/") ? channel : channel + "/";
        try (InputStream in = context.getAssets().open(dir + file)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    /** The same image as a Drawable, or null when it is missing. */
    public static Drawable loadDrawable(Context context, String file) {
        Bitmap bitmap = loadBitmap(context, file);
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }
}
