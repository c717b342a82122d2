/*
 * Adapts OaidHelper's callback to this class's own OaidCallback. The value is passed on unchanged,
 * at whatever time and on whatever thread OaidHelper delivers it.
 */
package com.xy.sdk.common.utils;

import android.content.Context;

import com.xy.common.xysdk.util.OaidHelper;

/**
 * Fetches the OAID through the device-id service and hands it to the callback.
 */
public class OaidFetcher {

    public interface OaidCallback {
        void onOaidReceived(String oaid);
    }

    private final OaidCallback callback;

    public OaidFetcher(OaidCallback callback) {
        this.callback = callback;
    }

    public void fetch(Context context) {
        OaidHelper.fetchOaid(context, new OaidHelper.OaidCallback() {
            @Override
            public void onOaidReceived(String oaid) {
                // A null callback is allowed, and the result is then dropped.
                if (callback != null) {
                    callback.onOaidReceived(oaid);
                }
            }
        });
    }
}
