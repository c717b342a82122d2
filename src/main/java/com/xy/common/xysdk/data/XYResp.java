/*
 * Generic response envelope: the JSON error key fills status and the message key fills data of
 * type T.
 */
package com.xy.common.xysdk.data;

import com.google.gson.annotations.SerializedName;

/**
 * 网络响应基类
 *
 */
public class XYResp<T> {

    @SerializedName("error")
    public String status;

    @SerializedName("message")
    public T data;

    /**
     * Case-sensitive match on "success"; status must be non-null because equals is called on it.
     */
    public boolean isSuccess(){
        return status.equals("success");
    }
}
