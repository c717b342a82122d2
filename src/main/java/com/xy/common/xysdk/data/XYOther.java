/*
 * Gson model of a reply with status, msg, mobile and isUpgrade, all kept as strings.
 */
package com.xy.common.xysdk.data;

import com.google.gson.annotations.SerializedName;

/**
 * 登陆
 *
 */

public class XYOther {

    @SerializedName("status")
    public String status;
    @SerializedName("msg")
    public String msg;
    @SerializedName("mobile")
    public String mobile;




    /**
     * 是否进行更新
     */
    @SerializedName("isUpgrade")
    public String isUpgrade;
}
