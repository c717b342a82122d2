/*
 * Gson model holding callbackUrl from the key callbackurl and wpPid from wp_pid.
 */
package com.xy.common.xysdk.data;

import com.google.gson.annotations.SerializedName;

/**
 * 订单类
 *
 */

public class XYOrder {
    @SerializedName("callbackurl")
    public String callbackUrl;

    @SerializedName("wp_pid")
    public String wpPid;
}
