/*
 * Gson model of a login option whose natural order comes from its sort string.
 */
package com.xy.common.xysdk.data;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * 其他登陆方式
 * <p>
 * 重写compareTo方法，实现排序
 *
 */
public class Options implements Comparable<Options> {
    @SerializedName("desc")
    public String desc;

    @SerializedName("icon")
    public String icon;

    @SerializedName("title")
    public String title;

    @SerializedName("url")
    public String url;

    @SerializedName("id")
    public String id;

    @SerializedName("notify")
    public String notify;

    @SerializedName("sort")
    public String sort;

    /**
     * Orders options by descending sort value: other.sort minus this.sort. For example, with
     * this.sort "1" and other "3" the result is 2, so sorting puts 3 before 1. Both sort strings
     * must parse as integers, or Integer.valueOf throws NumberFormatException.
     */
    @Override
    public int compareTo(@NonNull Options options) {
        int sortInt = Integer.valueOf(sort);
        int desortInt = Integer.valueOf(options.sort);
        return desortInt - sortInt;
    }
}
