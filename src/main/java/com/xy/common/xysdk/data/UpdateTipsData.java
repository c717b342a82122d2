/*
 * Gson model of update settings; its fields are renamed from JSON keys.
 */
package com.xy.common.xysdk.data;

import com.google.gson.annotations.SerializedName;

/**
 * 强制更新模型
 */
public class UpdateTipsData {

    /**
     * type, tips and link are read from the android_forced_type, android_forced_tips and
     * android_forced_link keys.
     */
    @SerializedName("android_forced_type")
    public String type;

    @SerializedName("android_forced_tips")
    public String tips;

    @SerializedName("android_forced_link")
    public String link;

    @SerializedName("notice_url")
    public String notice_url;
}
