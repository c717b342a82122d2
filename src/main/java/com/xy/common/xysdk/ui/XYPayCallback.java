package com.xy.common.xysdk.ui;

/**
 * Result of a payment started through XYSdk.recharge.
 */
public interface XYPayCallback {
    void onPayComplete(String msg);

    void onPayError(String msg);
}
