/*
 * Gson model of account page data in which every field is a String under a key of the same name.
 * Flags such as ischild, isbang, islogin and ischeck therefore arrive as text, so callers must
 * compare string values rather than booleans, and any absent key leaves its field null.
 */
package com.xy.common.xysdk.data;

import com.google.gson.annotations.SerializedName;

/**
 * 账户管理页数据整合
 *
 */

public class XY2AccountManagement {
    @SerializedName("headimgurl")
    public String headimgurl;
    @SerializedName("from")
    public String from;
    @SerializedName("uid")
    public String uid;
    @SerializedName("ischild")
    public String ischild;
    @SerializedName("agestatus")
    public String agestatus;
    @SerializedName("realname")
    public String realname;
    @SerializedName("realcard")
    public String realcard;
    @SerializedName("ismodify")
    public String ismodify;
    @SerializedName("bindPhone")
    public String bindPhone;
    @SerializedName("loginMobile")
    public String loginMobile;
    @SerializedName("pwdPhone")
    public String pwdPhone;
    @SerializedName("isetpass")
    public String isetpass;
    @SerializedName("ischeck")
    public String ischeck;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("sex")
    public String sex;
    @SerializedName("isbang")
    public String isbang;
    @SerializedName("islogin")
    public String islogin;
}
