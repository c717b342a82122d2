/*
 * Gson model of payment parameters, nested in OrderInfo.data; all values are kept as strings.
 */
package com.xy.common.xysdk.data;

import com.google.gson.annotations.SerializedName;

/**
 * 微信支付实体类
 *
 */
public class WXPayData {
    @SerializedName("pay_type")
    public String payType;

    /**
     * The amount is read from JSON key amt and stays a String.
     */
    @SerializedName("amt")
    public String amount;

    @SerializedName("resource_id")
    public String resourceId;

    @SerializedName("token_id")
    public String tokenId;

    @SerializedName("agent_id")
    public String agentId;

    @SerializedName("order_id")
    public String orderId;

    @SerializedName("notify_url")
    public String notifyUrl;

    /**
     * Unlike its neighbours, this field keeps the JSON key's snake_case name.
     */
    @SerializedName("jump_url")
    public String jump_url;
}
