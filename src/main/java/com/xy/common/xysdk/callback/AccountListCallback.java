package com.xy.common.xysdk.callback;

public interface AccountListCallback {
    void onSuccess(String account);
    /**
     * Failures report a numeric code and a status string, never an account.
     */
    void onError(int code,String status);
}
