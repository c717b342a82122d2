package com.xy.common.xysdk.data;

import com.google.gson.annotations.SerializedName;

/**
 * desc   : 版本信息
 */

public class XYVersionResult {
    /**
     * Only the "url" key is read. Gson skips any other keys.
     */
    @SerializedName(value = "url")
    public String url;
}
