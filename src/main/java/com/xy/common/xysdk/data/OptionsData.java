/*
 * Gson model pairing a default_id string with the icons list of Options entries.
 */
package com.xy.common.xysdk.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OptionsData {
    @SerializedName("default_id")
    public String defaultId;
    @SerializedName("icons")
    public List<Options> optionsList;
}
