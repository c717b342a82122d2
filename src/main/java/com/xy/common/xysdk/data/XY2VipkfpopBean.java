/*
 * Gson model of floating-ball and chat settings; all values are Strings under their JSON keys, so
 * switches such as vip_kfchat_pop arrive as text to compare.
 */
package com.xy.common.xysdk.data;

import com.google.gson.annotations.SerializedName;

/**
 * 客服悬浮球
 *
 */
public class XY2VipkfpopBean {

    @SerializedName("vip_kfchat_pop")
    public String vip_kfchat_pop;

    @SerializedName("clickFloatingBall")
    public String clickFloatingBall;


    @SerializedName("pic")
    public String pic;
    @SerializedName("nickname")
    public String nickname;


    @SerializedName("wchat")
    public String wchat;

    @SerializedName("vip_kfchat_ball")
    public String vip_kfchat_ball;


    @SerializedName("vip_kfchat_pop_status")
    public String vip_kfchat_pop_status;

}
