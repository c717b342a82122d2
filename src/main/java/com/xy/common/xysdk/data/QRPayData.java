/*
 * Gson model in which codeUrl is read from JSON key code and orderId from order_id.
 */
package com.xy.common.xysdk.data;

import com.google.gson.annotations.SerializedName;

/**
 * 扫描二维码登录PC用户支付数据
 */
public class QRPayData {

    @SerializedName("code")
    public String codeUrl;

    @SerializedName("order_id")
    public String orderId;
}
