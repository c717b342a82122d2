/*
 * Gson model of one discount entry, with every field read by its own JSON key.
 */
package com.xy.common.xysdk.data;

import com.google.gson.annotations.SerializedName;

/**
 * 折扣充值
 */
public class DiscountPayData {
    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("original_price")
    public String original_price;

    /**
     * Both prices stay Strings exactly as the JSON carries them, so callers must parse amounts
     * themselves.
     */
    @SerializedName("pay_rmb")
    public String pay_rmb;

    @SerializedName("desc")
    public String desc;
}
