/*
 * Single-method listener whose onConfirm receives one string key.
 */
package com.xy.common.xysdk.callback;

/**
 * 扫码确认回调
 *
 */
public interface CodeConfirmCallback {
    void onConfirm(String key);
}
