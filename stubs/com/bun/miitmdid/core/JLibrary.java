// Stand-in for the MSA device-id (OAID) SDK: its loader entry; this device-id service supports no device.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    static Context appContext;

    public static void InitEntry(Context context) {
        appContext = context.getApplicationContext();
    }
}
