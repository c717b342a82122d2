package com.xy.common.xysdk.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 礼包码文本: a TextView whose code can be selected and copied.
 */
public class TestView extends TextView {

    public TestView(Context context) {
        this(context, null);
    }

    public TestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextIsSelectable(true);
    }
}
