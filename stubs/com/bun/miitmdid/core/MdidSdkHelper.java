// Stand-in for the MSA device-id (OAID) SDK, called by reflection: every variant answers
// "not supported" (OnSupport(false, null)) and returns NOT_SUPPORTED.
package com.bun.miitmdid.core;

import android.content.Context;

public class MdidSdkHelper {
    public static final int NOT_SUPPORTED = -1;

    public static int InitSdk(Context context, boolean log, IIdentifierListener listener) {
        listener.OnSupport(false, null);
        return NOT_SUPPORTED;
    }

    public static int InitSdk(Context context, boolean log, com.bun.supplier.IIdentifierListener listener) {
        listener.OnSupport(false, null);
        return NOT_SUPPORTED;
    }

    public static int InitSdk(Context context, boolean log, com.bun.miitmdid.interfaces.IIdentifierListener listener) {
        listener.OnSupport(false, null);
        return NOT_SUPPORTED;
    }
}
