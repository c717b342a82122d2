// Stand-in for the notch library (com.smarx.notchlib): the callback (NotchScreenCallback) and the
// notch info (NotchScreenInfo: hasNotch, notchRects = the cutout rects).
package com.smarx.notchlib;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public interface INotchScreen {
    interface NotchScreenCallback {
        void onResult(NotchScreenInfo notchScreenInfo);
    }

    class NotchScreenInfo {
        public boolean hasNotch;
        public List<Rect> notchRects = new ArrayList<>();
    }
}
