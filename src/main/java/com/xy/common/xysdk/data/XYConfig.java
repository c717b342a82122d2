/*
 * Gson model of the base SDK configuration in which many fields are renamed from short JSON keys.
 * The pay key decides the payment mode through isH5Pay and isAppPay.
 */
package com.xy.common.xysdk.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * SDK所需信息实体类
 *
 */

public class XYConfig {

    @SerializedName("appid")
    public String appId;

    /**
     * Read from the JSON key sec.
     */
    @SerializedName("sec")
    public String secret;

    @SerializedName("miappkey")
    public String miPushAppKey;

    @SerializedName("miappid")
    public String miPushAppId;

    @SerializedName("meizuappid")
    public String meizuPushAppId;

    @SerializedName("meizuappkey")
    public String meizuPushAppKey;

    @SerializedName("pushpid")
    public String pushId;

    @SerializedName("vip_left")
    public String vipLeft;

    @SerializedName("vip_right")
    public String vipRight;

    @SerializedName("vip_x_left")
    public String vipXLeft;

    @SerializedName("vip_x_right")
    public String vipXRight;

    /**
     * Read from the JSON key pay; the two helpers below test this value.
     */
    @SerializedName("pay")
    public String payType;

    @SerializedName("weixin")
    public String wxpayType;

    @SerializedName("alipay")
    public String alipayType;

    /**
     * The payment URL is read from the JSON key h5.
     */
    @SerializedName("h5")
    public String payUrl;

    @SerializedName("tappid")
    public String appLogId;

    @SerializedName("tappname")
    public String appLogName;

    @SerializedName("noticetitle")
    public String noticeTitle;

    @SerializedName("notice")
    public String notice;

    @SerializedName("resource_id")
    public String resourceId;

    @SerializedName("pay_money_limit")
    public String pay_money_limit;

    /**
     * Exact, case-sensitive match: "h5" gives true, while "H5", null or "" give false.
     */
    public boolean isH5Pay() {
        return !TextUtils.isEmpty(payType) && "h5".equals(payType);
    }

    /**
     * True only for "local"; any other value, null included, makes both helpers false.
     */
    public boolean isAppPay() {
        return !TextUtils.isEmpty(payType) && "local".equals(payType);
    }
}
