/*
 * Gson model of a bind or login reply; every field is a String under its own JSON key except where
 * renamed.
 */
package com.xy.common.xysdk.data;

import com.google.gson.annotations.SerializedName;

/**
 * 绑定手机数据类
 *
 */

public class XY2BindPhone {
    @SerializedName("account")
    public String account;

    /**
     * Filled from either access_token or token in the JSON; if both appear, the one Gson reads
     * last wins.
     */
    @SerializedName(value = "access_token", alternate = "token")
    public String access_token;

    @SerializedName("status")
    public String status;

    @SerializedName("verifyId")
    public String verifyId;

    @SerializedName("onekeyusername")
    public String onekeyusername;
    @SerializedName("onekeypassword")
    public String onekeypassword;


    @SerializedName("over_time")
    public String over_time;
    @SerializedName("islogin")
    public String islogin;
    @SerializedName("password")
    public String password;
    @SerializedName("msg")
    public String msg;

}
