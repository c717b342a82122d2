package com.xy.sdk.common.callback;

import android.os.Bundle;

/**
 * Result callback the host activity registers with SdkManager.
 */
public interface XYCallback {
    void onSuccess(int code, Bundle bundle);

    void onFail(int code, String msg);
}
