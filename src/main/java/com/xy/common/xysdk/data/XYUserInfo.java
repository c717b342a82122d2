/*
 * Holds user and login data parsed from JSON by Gson, with SerializedName mapping server keys onto
 * the fields. The helper methods test the source string and registration flag as plain string
 * comparisons, returning false when the value is null or empty.
 */
package com.xy.common.xysdk.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * desc   : 用户信息
 */

public class XYUserInfo {
    @SerializedName(value = "uid")
    public String id;// uid
    @SerializedName(value = "nickname")
    public String nickName;
    @SerializedName(value = "sex")
    public String sex;
    @SerializedName(value = "headimgurl")
    public String headImgUrl;
    /**
     * Fields without SerializedName are matched by their Java names, such as account, password,
     * type, gold and isVip.
     */
    public String account;// 账号
    public String password;// 密码
    public String type;
    public int gold;
    @SerializedName(value = "adPic")
    public String adPic;
    @SerializedName(value = "status")
    public String status;
    @SerializedName(value = "adUrl")
    public String adUrl;
    public int isVip;
    @SerializedName(value = "login_time")
    public String loginTime;
    /**
     * Gson fills this from either "access_token" or "token", whichever key the response carries.
     */
    @SerializedName(value = "access_token", alternate = "token")
    public String token;// 令牌
    @SerializedName(value = "autotoken")
    public String autotoken;
    @SerializedName(value = "uname")
    public String uname;// 用户名
    @SerializedName(value = "from")
    public String from;// 用户来源

    @SerializedName(value = "isreg")
    public String isreg;// 该账号是否注册过(1表示已经注册过)

    @SerializedName(value = "user_game_token")
    public String user_game_token;

    @SerializedName(value = "mobile")
    public String mobile; //手机号

    @SerializedName(value = "verifyId")
    public String verifyId; //验证ID

    @SerializedName(value = "over_time")
    public String over_time; //防沉迷，截止时间

    @SerializedName(value = "ischild")
    public String ischild; //防沉迷状态

    public XYUserInfo(String id, String nickName, String sex, String headImgUrl, String loginTime, String token) {
        this.id = id;
        this.nickName = nickName;
        this.sex = sex;
        this.headImgUrl = headImgUrl;
        this.loginTime = loginTime;
        this.token = token;
    }

    /**
     * Returns false in every case; it does not read the isVip field.
     */
    public boolean isVip() {
        return false;
    }

    /**
     * True only when from is exactly "toutiao"; null, empty or different case gives false. The
     * other source checks below work the same way.
     */
    public boolean isTouTiao(){
        return !TextUtils.isEmpty(from) && TextUtils.equals("toutiao",from);
    }

    public boolean isUC(){
        return !TextUtils.isEmpty(from)  && TextUtils.equals("uc",from);
    }

    public boolean isBaidu(){
        return !TextUtils.isEmpty(from) && TextUtils.equals("baidu",from);
    }

    public boolean isBaidusoso(){
        return !TextUtils.isEmpty(from) && TextUtils.equals("baidusoso",from);
    }

    public boolean isKuaiShou(){
        return !TextUtils.isEmpty(from) && TextUtils.equals("kuaishou",from);
    }


    /**
     * True only for the exact string "1"; values such as "0", " 1" or null give false.
     */
    public boolean isRegistered(){
        return !TextUtils.isEmpty(isreg) && TextUtils.equals("1",isreg); //1表示已经注册过
    }

}
