package com.xy.common.xysdk;

import android.graphics.drawable.Drawable;

import com.xy.common.xysdk.widget.RoundCornerTransform;

/**
 * Options for an ImageLoader request: a placeholder shown until the image arrives, or a
 * transformation applied to the loaded bitmap.
 */
public class ImageTransformFactory {
    Drawable placeholder;
    RoundCornerTransform transform;

    public static ImageTransformFactory create(Drawable placeholder) {
        ImageTransformFactory options = new ImageTransformFactory();
        options.placeholder = placeholder;
        return options;
    }

    public static ImageTransformFactory forTransformation(RoundCornerTransform transform) {
        ImageTransformFactory options = new ImageTransformFactory();
        options.transform = transform;
        return options;
    }
}
