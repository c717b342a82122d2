/*
 * Gson model with a msg string and an integer status, which is 0 when absent.
 */
package com.xy.common.xysdk.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReceiveGiftBean implements Serializable {

    @SerializedName("msg")
    public String msg;

    @SerializedName("status")
    public int status;
}
