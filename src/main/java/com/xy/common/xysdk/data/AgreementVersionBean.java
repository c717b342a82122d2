/*
 * Gson model holding one string field read from the JSON key is_tan.
 */
package com.xy.common.xysdk.data;

import com.google.gson.annotations.SerializedName;

/**
 * 版本弹框是否显示
 */
public class AgreementVersionBean  {

    @SerializedName("is_tan")
    public  String is_tan;
}
