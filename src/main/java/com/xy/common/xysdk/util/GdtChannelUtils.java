// Stand-in for the GDT channel reader of the ad-attribution SDK, which the app does not ship: the APK carries no GDT channel, so it answers "".
package com.xy.common.xysdk.util;

import android.content.Context;

public class GdtChannelUtils {

    public static String getChannel(Context context) {
        LogUtils.log("GdtChannelUtils getChannel: none");
        return "";
    }
}
