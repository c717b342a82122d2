/*
 * Reports the end of a verification, either as a result string or as a cancel.
 */
package com.xy.common.xysdk.callback;

/**
 * 验证结果回调
 */
public interface VerifyCallback {
    void onVerified(String result);

    void onCancel();
}
