package com.xy.common.xysdk.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 登陆窗口推荐游戏
 *
 */

public class XY2Pics {
    @SerializedName("pics")
    public List<String> pics;
}
