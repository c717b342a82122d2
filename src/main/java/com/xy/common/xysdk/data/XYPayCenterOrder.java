/*
 * Gson model of a cashier order; orderId, callbackUrl, productName and payUrl are read from
 * snake_case or lower-case keys, and every field is a String.
 */
package com.xy.common.xysdk.data;

import com.google.gson.annotations.SerializedName;

/**
 * 收银台订单
 */
public class XYPayCenterOrder {
    @SerializedName("action")
    public String action;

    @SerializedName("order_id")
    public String orderId;

    @SerializedName("callback_url")
    public String callbackUrl;

    @SerializedName("product_name")
    public String productName;

    @SerializedName("payurl")
    public String payUrl;
}
