/*
 * Gson model holding uid and money as strings under their own keys.
 */
package com.xy.common.xysdk.data;

import com.google.gson.annotations.SerializedName;

public class PayUser {

    @SerializedName("uid")
    public String uid;

    @SerializedName("money")
    public String money;
}
