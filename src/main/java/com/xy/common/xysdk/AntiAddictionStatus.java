package com.xy.common.xysdk;

import com.google.gson.annotations.SerializedName;

/**
 * 实名认证后的防沉迷状态 (decrypted reply of /sdkv3/profile/userVerified)
 */
public class AntiAddictionStatus {
    @SerializedName("status")
    public String status;
    /** "reg" when the verification belongs to a registration */
    @SerializedName("behavior")
    public String behavior;
    @SerializedName("login_type")
    public int loginType;
    @SerializedName("online_time_limit")
    public int onlineTimeLimit;
    @SerializedName("pay_limit")
    public int payLimit;
    @SerializedName("unsmz_limit_login")
    public int unsmzLimitLogin;
}
