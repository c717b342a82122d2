/*
 * Gson model whose times field is read from the JSON key time.
 */
package com.xy.common.xysdk.data;

import com.google.gson.annotations.SerializedName;

public class PayStatus {

    @SerializedName("time")
    public int times;
}
