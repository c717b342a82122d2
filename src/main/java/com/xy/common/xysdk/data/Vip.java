package com.xy.common.xysdk.data;

import com.google.gson.annotations.SerializedName;

/**
 * VIP
 *
 */

public class Vip {
    /**
     * 是否是VIP
     */
    @SerializedName("isvip")
    public int isVip;
}
