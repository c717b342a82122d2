package com.xy.common.xysdk.ui;

/**
 * Answer of the exit confirmation.
 */
public interface XYExitCallback {
    void onExitSuccess();

    void onExitCancel();
}
