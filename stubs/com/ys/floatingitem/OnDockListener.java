// Stand-in for the floating-ball library: told which side the item docked to after a drag.
package com.ys.floatingitem;

import android.view.View;

public interface OnDockListener {
    void onDock(View view, boolean isLeft);
}
