/*
 * Builds a row of six single-digit EditTexts in code and links them through the shared boxes
 * array. A text watcher on each box moves focus forward and reports the joined code once every box
 * holds a digit. A key listener steps back on delete from an empty box. The watchers and key
 * listeners reach neighbouring boxes through the position captured when each box was created, and
 * getCodeText reads the boxes in order.
 */
package com.xy.common.xysdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 验证码输入框: six one-digit boxes; focus moves on as digits are typed and back on delete, and
 * the finish listener gets the code once all six are filled.
 */
public class XY_CodeView extends LinearLayout {
    /**
     * Number of boxes, and also the code length at which the finish listener fires.
     */
    private static final int COUNT = 6;

    public interface CodeFinishListener {
        void onCodeFinish(String code);
    }

    private final EditText[] boxes = new EditText[COUNT];
    private CodeFinishListener listener;

    public XY_CodeView(Context context) {
        this(context, null);
    }

    public XY_CodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Sizes below are in dp multiplied by density, e.g. at 3.0 the 40 dp height is 120 px and
        // the 1 dp stroke is 3 px.
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < COUNT; i++) {
            final int index = i;
            EditText box = new EditText(context);
            box.setGravity(Gravity.CENTER);
            box.setInputType(InputType.TYPE_CLASS_NUMBER);
            // Limits each box to one character, and TYPE_CLASS_NUMBER asks for a numeric keyboard.
            box.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            box.setTextColor(Color.parseColor("#333333"));
            box.setTextSize(18);
            box.setPadding(0, 0, 0, 0);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setCornerRadius(4 * density);
            bg.setStroke((int) density, Color.parseColor("#CCCCCC"));
            box.setBackground(bg);
            // Width 0 with weight 1 splits the row equally among the six boxes.
            LayoutParams lp = new LayoutParams(0, (int) (40 * density), 1);
            lp.setMargins((int) (4 * density), 0, (int) (4 * density), 0);
            box.setLayoutParams(lp);
            box.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Clearing a box, by the delete key or by clearCode, also lands here. The
                    // early return keeps focus where it is and skips the completion check.
                    if (s.length() == 0) {
                        return;
                    }
                    // The last box has no successor, so focus stays on it.
                    if (index < COUNT - 1) {
                        boxes[index + 1].requestFocus();
                    }
                    String code = getCodeText();
                    // Each box holds at most one character, so a joined length of 6 means every
                    // box is filled. E.g. digits in the first five boxes and an empty sixth give
                    // length 5, and no call is made.
                    if (code.length() == COUNT && listener != null) {
                        listener.onCodeFinish(code);
                    }
                }
            });
            box.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Acts only on delete, pressed down, in an empty box past the first. It clears
                    // the previous box, focuses it and consumes the event. A delete in a filled
                    // box falls through to normal editing.
                    if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                            && boxes[index].length() == 0 && index > 0) {
                        boxes[index - 1].setText("");
                        boxes[index - 1].requestFocus();
                        return true;
                    }
                    return false;
                }
            });
            boxes[i] = box;
            addView(box);
        }
    }

    public void setOnCodeFinishListener(CodeFinishListener listener) {
        this.listener = listener;
    }

    public String getCodeText() {
        StringBuilder sb = new StringBuilder();
        for (EditText box : boxes) {
            sb.append(box.getText().toString());
        }
        return sb.toString();
    }

    public void clearCode() {
        for (int i = COUNT - 1; i >= 0; i--) {
            boxes[i].setText("");
        }
    }

    public void setFocus(int index) {
        if (index >= 0 && index < COUNT) {
            boxes[index].requestFocus();
        }
    }

    /** Focuses the first empty box and opens the soft keyboard on it. */
    public void showCodeInput() {
        // Falls back to the last box when all six are filled.
        EditText target = boxes[COUNT - 1];
        for (EditText box : boxes) {
            if (box.length() == 0) {
                target = box;
                break;
            }
        }
        target.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(target, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Each box loses focus so none keeps the cursor. The keyboard is hidden through each box's
        // window token.
        for (EditText box : boxes) {
            box.clearFocus();
            if (imm != null) {
                imm.hideSoftInputFromWindow(box.getWindowToken(), 0);
            }
        }
    }
}
