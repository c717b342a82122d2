// Stand-in for the floating-ball library: told where the item came to rest after a drag.
package com.ys.floatingitem;

public interface OnLocationChangeListener {
    void onLocationChange(int x, int y);
}
