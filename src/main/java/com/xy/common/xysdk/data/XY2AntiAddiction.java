/*
 * Gson model of play-limit data mixing int fields, which default to 0 when absent, with one String
 * flag.
 */
package com.xy.common.xysdk.data;

import com.google.gson.annotations.SerializedName;

/**
 * 防沉迷
 *
 */

public class XY2AntiAddiction {
    @SerializedName("usertype")
    public int usertype;
    @SerializedName("accum_limit")//累积登陆时长限制
    public int accum_limit;
    @SerializedName("spec_limit")//累积游戏时间限制
    public int spec_limit;
    /**
     * Counted in minutes, so compare it against the limits in the same unit.
     */
    @SerializedName("onlineTimeMi")//当日累计登陆时长(分钟)
    public int onlineTimeMi;

    /**
     * Unlike the int limits beside it, this is a String, so absence gives null rather than 0.
     */
    @SerializedName("is_force_offline")
    public String is_force_offline;//是否强制下线
    @SerializedName("unsmz_limit_login")
    public int unsmz_limit_login;
}
