/*
 * Single-method listener whose onUpdateResult passes one boolean, isUpdate, to the implementer.
 */
package com.xy.common.xysdk.callback;

/**
 * 版本更新回调
 */
public interface UpdateCallback {
    void onUpdateResult(boolean isUpdate);
}
