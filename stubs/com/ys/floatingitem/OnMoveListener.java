// Stand-in for the floating-ball library: told of each position while the item is dragged.
package com.ys.floatingitem;

public interface OnMoveListener {
    void onMove(int x, int y);
}
