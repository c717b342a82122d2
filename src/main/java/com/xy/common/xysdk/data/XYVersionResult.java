package com.xy.common.xysdk.data;

import com.google.gson.annotations.SerializedName;

/**
 * desc   : 版本信息
 */

public class XYVersionResult {
    @SerializedName(value = "url")
    public String url;

    /** MD5 of the package at url, checked after the download. */
    @SerializedName(value = "md5")
    public String md5;
}
