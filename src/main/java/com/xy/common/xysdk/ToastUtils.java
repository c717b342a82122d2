/*
 * Keeps at most one toast on screen, because every show cancels the previous one first. The static
 * owner records which context asked for the current toast, so cancel only acts for that caller.
 * The typed variant replaces the default look with a centred, rounded TextView whose background
 * colour marks the kind; any type other than 2 or 3 gets the tip colour.
 */
package com.xy.common.xysdk;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * One toast at a time. The typed form marks the kind by its background: 1 tip, 2 error, 3 success.
 */
public class ToastUtils {

    private static Toast toast;
    /**
     * Compared by identity in cancel. dismiss clears it, so a later cancel from the same context
     * does nothing.
     */
    private static Context owner;

    public static void show(Context context, String msg) {
        if (context == null) {
            return;
        }
        dismiss();
        toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        owner = context;
        toast.show();
    }

    public static void show(Context context, String msg, int type) {
        if (context == null) {
            return;
        }
        dismiss();
        Context app = context.getApplicationContext();
        toast = Toast.makeText(app, msg, Toast.LENGTH_SHORT);
        TextView view = new TextView(app);
        view.setText(msg);
        view.setTextColor(Color.WHITE);
        view.setTextSize(14);
        // Padding scales with density at 12 dp: 36 px at density 3. The sides get double that, and
        // the corner radius uses the same value.
        int pad = (int) (12 * app.getResources().getDisplayMetrics().density);
        view.setPadding(pad * 2, pad, pad * 2, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(pad);
        bg.setColor(Color.parseColor(type == 2 ? "#E6D9534F" : type == 3 ? "#E62E9E5B" : "#E6333333"));
        view.setBackground(bg);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        owner = context;
        toast.show();
    }

    /** Cancels the toast shown from this context (an activity going away). */
    public static void cancel(Context context) {
        if (owner == context) {
            dismiss();
        }
    }

    /** Cancels whatever toast is showing. */
    public static void dismiss() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        owner = null;
    }
}
