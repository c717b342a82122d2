/*
 * Loads a network bitmap into an ImageView through a fluent builder, showing an optional
 * placeholder first and applying an optional transform to the result. A static weak map remembers
 * the last URL each view asked for, and the async callback checks it so that a late reply for an
 * older URL is dropped. Views are held weakly, so an entry alone does not keep a view alive.
 */
package com.xy.common.xysdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ys.soul.Soul;
import com.ys.soul.callback.BitmapCallback;
import com.ys.soul.model.Response;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads an image URL into an ImageView: ImageLoader.with(ctx).load(url).apply(options).into(view).
 * A view reused for another URL before the first arrives keeps only the newest image.
 */
public class ImageLoader {
    private static final Map<ImageView, String> PENDING = new WeakHashMap<>();

    private String url;
    private ImageTransformFactory options;

    public static ImageLoader with(Context context) {
        return new ImageLoader();
    }

    public ImageLoader load(String url) {
        this.url = url;
        return this;
    }

    public ImageLoader apply(ImageTransformFactory options) {
        this.options = options;
        return this;
    }

    public void into(final ImageView view) {
        final ImageTransformFactory opts = options;
        if (opts != null && opts.placeholder != null) {
            view.setImageDrawable(opts.placeholder);
        }
        // Recorded even for an empty URL, so an earlier load still pending for this view is
        // discarded when it arrives.
        PENDING.put(view, url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final String requested = url;
        Soul.loopGet(requested).execute(new BitmapCallback() {
            @Override
            public void onSuccess(Response<Bitmap> response) {
                Bitmap bitmap = response.body();
                if (bitmap == null || !TextUtils.equals(PENDING.get(view), requested)) {
                    return;
                }
                if (opts != null && opts.transform != null) {
                    bitmap = opts.transform.transform(bitmap);
                }
                view.setImageBitmap(bitmap);
            }
        });
    }
}
