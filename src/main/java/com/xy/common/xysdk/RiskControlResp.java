/*
 * Gson target for the decrypted JSON of the riskControl and captchaVerify replies;
 * RiskControlManager branches on riskLevel and keeps bindMobile and requestId.
 */
package com.xy.common.xysdk;

import com.google.gson.annotations.SerializedName;

public class RiskControlResp {
    @SerializedName("riskLevel")           // REJECT=拒绝 MOBILE_VERIFY=需要密保手机验证 BIND_MOBILE_VERIFY=需要绑定手机验证
    public String riskLevel;
    @SerializedName("bindMobile")
    public String bindMobile;
    @SerializedName("requestId")
    public String requestId;
    @SerializedName("message")//错误返回原因
    public String message;
}
