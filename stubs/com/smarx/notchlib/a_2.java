// Stand-in for the notch library (com.smarx.notchlib, names as the app calls them): the callback
// (a_3) and the notch info (b: a = has a notch, b = the cutout rects).
package com.smarx.notchlib;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
    public interface a_3 {
        void a(b notchProperty);
    }

    public static class b {
        public boolean a;
        public List<Rect> b = new ArrayList<>();
    }
}
