/*
 * Gson model holding a single status string read from the JSON key status.
 */
package com.xy.common.xysdk.data;

import com.google.gson.annotations.SerializedName;

/**
 * 悬浮按钮是否显示
 */
public class IsShowWindoBean {

    @SerializedName("status")
    public String status;
}
