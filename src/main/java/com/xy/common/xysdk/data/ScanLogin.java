/*
 * Gson model holding token, mbtoken and playUrl, the last read from the JSON key play_url.
 */
package com.xy.common.xysdk.data;

import com.google.gson.annotations.SerializedName;

/**
 * 扫描二维码数据
 */
public class ScanLogin {
    @SerializedName("token")
    public String token;

    @SerializedName("mbtoken")
    public String mbtoken;

    @SerializedName("play_url")
    public String playUrl;
}
