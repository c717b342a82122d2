/*
 * Gson model of an order reply with the wrapper values and nested payment data.
 */
package com.xy.common.xysdk.data;

import com.google.gson.annotations.SerializedName;

public class OrderInfo {

    @SerializedName("code")
    public int code;

    /**
     * Nested object parsed as WXPayData; it stays null when the key is absent.
     */
    @SerializedName("data")
    public WXPayData data;

    /**
     * Read from the JSON key f_id.
     */
    @SerializedName("f_id")
    public String fid;

    @SerializedName("ret")
    public int ret;

    @SerializedName("msg")
    public String msg;
}
