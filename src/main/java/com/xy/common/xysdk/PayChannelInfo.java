/*
 * Gson maps the paychannel and pay_entrance JSON fields onto these two public strings.
 */
package com.xy.common.xysdk;

import com.google.gson.annotations.SerializedName;

/**
 * 渠道支付入口信息
 */
public class PayChannelInfo {
    @SerializedName("paychannel")
    public String payChannel;

    @SerializedName("pay_entrance")
    public String payEntrance;
}
