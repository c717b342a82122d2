/*
 * Listener with two outcomes: onSuccess gets an account string, onFailure gets a numeric code and
 * a status text.
 */
package com.xy.common.xysdk.callback;

public interface AccountListCallback {
    void onSuccess(String account);
    void onFailure(int code,String status);
}
