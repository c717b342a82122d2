/*
 * Single-method listener whose onAgree call takes no arguments.
 */
package com.xy.common.xysdk.callback;

/**
 * 联运协议回调
 */
public interface AgreementCallback {
    void onAgree();
}
