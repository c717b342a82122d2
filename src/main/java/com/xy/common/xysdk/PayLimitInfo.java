/*
 * Gson maps the four limit-related JSON fields of a reply onto public strings, so any amounts stay
 * as text here.
 */
package com.xy.common.xysdk;

import com.google.gson.annotations.SerializedName;

/**
 *  支付限额信息
 */
public class PayLimitInfo {
    @SerializedName("is_send")
    public String isSend;

    @SerializedName("money_type")
    public String moneyType;

    @SerializedName("one_pay_money_limit")
    public String onePayMoneyLimit;

    @SerializedName("total_pay_money_limit")
    public String totalPayMoneyLimit;
}
