/*
 * Gson model of the SDK settings: app ids, keys and names are Strings under matching JSON keys.
 * Many fields have an isX helper that returns true only when the value is neither null nor the
 * empty string. Fields without a helper must be checked by callers.
 */
package com.xy.common.xysdk.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * SDK所需信息实体类
 *
 */

public class XY2Config {
    @SerializedName("vivoappid")
    public String vivoappid;

    /**
     * TextUtils.equals treats two nulls as equal, so the second check is the null test. For this
     * field, null gives false, "" gives false, and " " gives true because nothing is trimmed.
     */
    public boolean isVivoappid(){
        return !TextUtils.equals(vivoappid,"") && !TextUtils.equals(vivoappid,null);
    }

    @SerializedName("vivoappkey")
    public String vivoappkey;

    /**
     * Same null-or-empty test as the helper above; only a non-empty value passes.
     */
    public boolean isVivoappkey(){
        return !TextUtils.equals(vivoappkey,"") && !TextUtils.equals(vivoappkey,null);
    }

    @SerializedName("oppoappid")
    public String oppoappid;

    /**
     * Same non-null, non-empty rule; a whitespace-only id still counts as set.
     */
    public boolean isOppoappid(){
        return !TextUtils.equals(oppoappid,"") && !TextUtils.equals(oppoappid,null);
    }

    @SerializedName("oppoappkey")
    public String oppoappkey;

    public boolean isOppoappkey(){
        return !TextUtils.equals(oppoappkey,"") && !TextUtils.equals(oppoappkey,null);
    }

    @SerializedName("xingeappid")
    public String xingeappid;

    public boolean isXingeappid(){
        return !TextUtils.equals(xingeappid,"") && !TextUtils.equals(xingeappid,null);
    }

    @SerializedName("xingeappkey")
    public String xingeappkey;

    public boolean isXingeappkey(){
        return !TextUtils.equals(xingeappkey,"") && !TextUtils.equals(xingeappkey,null);
    }

    @SerializedName("dingxiangappid")
    public String dingxiangappid;

    /**
     * Lower-case name, but the same null-or-empty rule as the other helpers.
     */
    public boolean isdingxiangappid(){
        return !TextUtils.equals(dingxiangappid,"") && !TextUtils.equals(dingxiangappid,null);
    }

    /**
     * No helper guards this or the following plain fields, so callers must check for null and
     * empty values themselves.
     */
    @SerializedName("wxappid")
    public String wxappid;

    @SerializedName("wxsecret")
    public String wxsecret;

    @SerializedName("miappkey")
    public String miappkey;

    @SerializedName("playurl")
    public String playurl;

    @SerializedName("miappid")
    public String miappid;

    @SerializedName("meizuappid")
    public String meizuappid;

    @SerializedName("meizuappkey")
    public String meizuappkey;

    @SerializedName("pushpid")
    public String pushpid;

    @SerializedName("qqappid")
    public String qqappid;

    @SerializedName("tappid")
    public String tappid;

    /**
     * Returns false for null or "" and true for any other string.
     */
    public boolean isTappid(){
        return !TextUtils.equals(tappid,"") && !TextUtils.equals(tappid,null);
    }

    @SerializedName("tappname")
    public String tappname;

    public boolean isTappname(){
        return !TextUtils.equals(tappname,"") && !TextUtils.equals(tappname,null);
    }

    @SerializedName("noticetitle")
    public String noticetitle;

    @SerializedName("notice")
    public String notice;

    @SerializedName("ucappname")
    public String ucappname;
    /**
     * The helpers from here to the end repeat the same two TextUtils.equals checks, each on its
     * own field.
     */
    public boolean isUCAppname(){
        return !TextUtils.equals(ucappname,"") && !TextUtils.equals(ucappname,null);
    }

    @SerializedName("ucappid")
    public String ucappid;
    public boolean isUCAppid(){
        return !TextUtils.equals(ucappid,"") && !TextUtils.equals(ucappid,null);
    }

    @SerializedName("tyappid")
    public String tyappid;
    public boolean isTYAppid(){
        return !TextUtils.equals(tyappid,"") && !TextUtils.equals(tyappid,null);
    }

    @SerializedName("tyappkey")
    public String tyappkey;
    public boolean isTYAppkey(){
        return !TextUtils.equals(tyappkey,"") && !TextUtils.equals(tyappkey,null);
    }

    @SerializedName("baiduappname")
    public String baiduappname;
    public boolean isBaiduAppname(){
        return !TextUtils.equals(baiduappname,"") && !TextUtils.equals(baiduappname,null);
    }

    @SerializedName("baiduappid")
    public String baiduappid;
    public boolean isBaiduAppid(){
        return !TextUtils.equals(baiduappid,"") && !TextUtils.equals(baiduappid,null);
    }

    @SerializedName("baidusosoappname")
    public String baidusosoappname;
    public boolean isBaidusosoAppname(){
        return !TextUtils.equals(baidusosoappname,"") && !TextUtils.equals(baidusosoappname,null);
    }

    @SerializedName("baidusosoappid")
    public String baidusosoappid;
    public boolean isBaidusosoAppid(){
        return !TextUtils.equals(baidusosoappid,"") && !TextUtils.equals(baidusosoappid,null);
    }

    @SerializedName("kappname")
    public String kappname;
    public boolean isKappname(){
        return !TextUtils.equals(kappname,"") && !TextUtils.equals(kappname,null);
    }

    @SerializedName("kappid")
    public String kappid;
    public boolean isKappid(){
        return !TextUtils.equals(kappid,"") && !TextUtils.equals(kappid,null);
    }


    @SerializedName("gdtappid")
    public String gdtappid;
    /**
     * true only when the id is present and not empty.
     */
    public boolean isGDTAppid(){
        return !TextUtils.equals(gdtappid,"") && !TextUtils.equals(gdtappid,null);
    }

    @SerializedName("gdtappname")
    public String gdtappname;

    /**
     * The last helper, using the same null-or-empty check as the rest.
     */
    public boolean isGDTAppname(){
        return !TextUtils.equals(gdtappname,"") && !TextUtils.equals(gdtappname,null);
    }

}
