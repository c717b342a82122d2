package com.xy.common.xysdk.widget;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Password input filter: at most maxLength characters; with type 0 only visible ASCII
 * characters (letters, digits, symbols) are let through, no spaces or Chinese.
 */
public class InputLengthFilter implements InputFilter {
    private final int maxLength;
    private final int type;

    public InputLengthFilter(int maxLength, int type) {
        this.maxLength = maxLength;
        this.type = type;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (type != 0 || (c > ' ' && c < 127)) {
                kept.append(c);
            }
        }
        int room = maxLength - (dest.length() - (dend - dstart));
        if (room <= 0) {
            return "";
        }
        if (kept.length() > room) {
            kept.setLength(room);
        }
        if (kept.length() == end - start) {
            return null;
        }
        return kept.toString();
    }
}
