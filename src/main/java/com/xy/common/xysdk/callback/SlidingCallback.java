/*
 * Single-method listener whose onSlidingResult delivers an integer code plus status and message
 * strings.
 */
package com.xy.common.xysdk.callback;

public interface SlidingCallback {
    void onSlidingResult(int code, String status, String msg);
}
