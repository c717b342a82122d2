/*
 * Gson model with two string fields bound to the JSON keys t and o.
 */
package com.xy.common.xysdk.data;

import com.google.gson.annotations.SerializedName;

public class EData {
    @SerializedName("t")
    public String t;
    @SerializedName("o")
    public String o;
}
