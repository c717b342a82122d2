package com.xy.common.xysdk.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.xy.common.xysdk.SdkConfig;
import com.xy.common.xysdk.data.XYTheme;

/**
 * Theme styling of the SDK screens. Colours are "#RRGGBB" (or "#AARRGGBB"; "" means none), sizes
 * are dp and text sizes sp. A width or height of 0 leaves the view's size as it is.
 */
public class ViewStyler {

    /** Told how the password strength views change as the password is typed. */
    public interface StyleCallback {
        /** The password changed; the level views are about to be set again. */
        void onReset();

        /** The password is empty: no level shows. */
        void onHide();

        /** The password is not empty: its level shows. */
        void onShow();
    }

    public static void setTextStyle(TextView view, int size, String color) {
        if (size > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
        if (!TextUtils.isEmpty(color)) {
            view.setTextColor(Color.parseColor(color));
        }
    }

    public static void setInputStyle(TextView view, int size, String color, String hintColor) {
        setTextStyle(view, size, color);
        if (!TextUtils.isEmpty(hintColor)) {
            view.setHintTextColor(Color.parseColor(hintColor));
        }
    }

    public static void setDividerStyle(View view, int height, String color) {
        setSize(view.getContext(), view, 0, height);
        view.setBackgroundColor(Color.parseColor(color));
    }

    /** Sizes the view and puts the theme image file behind it ("" or a missing file: no image). */
    public static void setBackgroundImage(Context context, View view, int width, int height, String file) {
        setSize(context, view, width, height);
        setBackgroundImage(context, view, file);
    }

    public static void setBackgroundImage(Context context, View view, String file) {
        Drawable image = SdkConfig.loadDrawable(context, file);
        if (image != null) {
            view.setBackground(image);
        }
    }

    /** Sizes the view and returns a rounded fill for it. */
    public static Drawable createBackground(Context context, View view, int width, int height, String color, float radius) {
        return createBackground(context, view, width, height, 0, "", color, radius, radius, radius, radius);
    }

    /** Corners in the order top left, top right, bottom right, bottom left. */
    public static Drawable createBackground(Context context, View view, int width, int height, String color,
                                            float topLeft, float topRight, float bottomRight, float bottomLeft) {
        return createBackground(context, view, width, height, 0, "", color, topLeft, topRight, bottomRight, bottomLeft);
    }

    public static Drawable createBackground(Context context, View view, int width, int height, int strokeWidth,
                                            String strokeColor, String color, float topLeft, float topRight,
                                            float bottomRight, float bottomLeft) {
        setSize(context, view, width, height);
        GradientDrawable d = drawable(context, strokeWidth, strokeColor, color);
        float tl = px(context, topLeft), tr = px(context, topRight), br = px(context, bottomRight), bl = px(context, bottomLeft);
        d.setCornerRadii(new float[]{tl, tl, tr, tr, br, br, bl, bl});
        return d;
    }

    /** An outlined rounded shape, e.g. a secondary button. */
    public static Drawable createStrokeBackground(Context context, int strokeWidth, String strokeColor, String color, float radius) {
        GradientDrawable d = drawable(context, strokeWidth, strokeColor, color);
        d.setCornerRadius(px(context, radius));
        return d;
    }

    public static Drawable createRoundedBackground(Context context, String color, float radius) {
        return createStrokeBackground(context, 0, "", color, radius);
    }

    /**
     * Shows the strength of the password being typed: low, middle and high light up in turn (one,
     * two, or three kinds of characters among letters, digits and symbols with 8 or more chars),
     * and showText names the level.
     */
    public static void bindPasswordStrength(final Context context, EditText password, final TextView low, final TextView middle,
                                            final TextView high, final TextView showText, final StyleCallback callback) {
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (callback != null) {
                    callback.onReset();
                }
                int level = passwordLevel(s.toString());
                TextView[] bars = {low, middle, high};
                for (int i = 0; i < bars.length; i++) {
                    bars[i].setBackground(createRoundedBackground(context, i < level ? XYTheme.mainColor : XYTheme.theDividerColor, 2));
                }
                showText.setText(level == 0 ? "" : level == 1 ? "弱" : level == 2 ? "中" : "强");
                if (callback != null) {
                    if (level == 0) {
                        callback.onHide();
                    } else {
                        callback.onShow();
                    }
                }
            }
        });
    }

    public static void bindPasswordStrength(Context context, EditText password, TextView low, TextView middle,
                                            TextView high, TextView showText) {
        bindPasswordStrength(context, password, low, middle, high, showText, null);
    }

    private static int passwordLevel(String pw) {
        if (pw.isEmpty()) {
            return 0;
        }
        int kinds = 0;
        if (pw.matches(".*[A-Za-z].*")) kinds++;
        if (pw.matches(".*\\d.*")) kinds++;
        if (pw.matches(".*[^A-Za-z\\d].*")) kinds++;
        if (kinds >= 3 && pw.length() >= 8) {
            return 3;
        }
        return kinds >= 2 ? 2 : 1;
    }

    private static GradientDrawable drawable(Context context, int strokeWidth, String strokeColor, String color) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.RECTANGLE);
        d.setColor(TextUtils.isEmpty(color) ? Color.TRANSPARENT : Color.parseColor(color));
        if (strokeWidth > 0 && !TextUtils.isEmpty(strokeColor)) {
            d.setStroke((int) px(context, strokeWidth), Color.parseColor(strokeColor));
        }
        return d;
    }

    private static void setSize(Context context, View view, int width, int height) {
        if (view == null || (width <= 0 && height <= 0)) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (width > 0) {
            lp.width = DensityUtils.dip2px(context, width);
        }
        if (height > 0) {
            lp.height = DensityUtils.dip2px(context, height);
        }
        view.setLayoutParams(lp);
    }

    private static float px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
