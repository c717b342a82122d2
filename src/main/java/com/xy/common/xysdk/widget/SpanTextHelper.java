/*
 * Builds one SpannableStringBuilder over the text and sets it on the TextView in a single call.
 * The first range gets the colour, an optional bold span and an optional size span, and the second
 * range gets only the colour. A click span is attached to the first range only when a listener is
 * given.
 */
package com.xy.common.xysdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Sets a text with a coloured range [start, end), bold when asked and sized in dp when textSize
 * is above 0; the click listener goes on that range. When hasSecond is set, a second range
 * [start2, end2) is coloured too.
 */
public class SpanTextHelper {

    public static void setSpanText(Context context, TextView textView, String text, boolean bold, String color,
                                   int start, int end, int textSize, boolean hasSecond, int start2, int end2,
                                   final View.OnClickListener listener) {
        // Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException on
        // a string it can't parse, before any span or text is set.
        final int spanColor = Color.parseColor(color);
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.setSpan(new ForegroundColorSpan(spanColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (bold) {
            builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (textSize > 0) {
            // The true flag reads textSize as dip, so 14 means 14 dp rather than 14 px.
            builder.setSpan(new AbsoluteSizeSpan(textSize, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (hasSecond) {
            builder.setSpan(new ForegroundColorSpan(spanColor), start2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (listener != null) {
            // The click span covers the first range. Its updateDrawState repaints that range in
            // the same colour with no underline, replacing the default link look.
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    listener.onClick(widget);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(spanColor);
                    ds.setUnderlineText(false);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Without LinkMovementMethod the TextView doesn't pass taps to the ClickableSpan. The
            // transparent highlight hides the selection flash on a tap.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setHighlightColor(Color.TRANSPARENT);
        }
        textView.setText(builder);
    }
}
