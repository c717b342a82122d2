/*
 * Gson model of a guest account whose flags arrive as strings and are read through isBind and
 * isReg.
 */
package com.xy.common.xysdk.data;

import com.google.gson.annotations.SerializedName;

/**
 * 游客数据
 *
 */
public class Guest {
    @SerializedName("onekeyname")
    public String guestName;
    @SerializedName("onekeypass")
    public String guestPass;
    @SerializedName("isreg")
    public String isReg;

    /**
     * The field and the isBind method share a name, which Java allows because fields and methods
     * live in separate namespaces.
     */
    @SerializedName("isbang")
    public String isBind;//1是绑定

    /**
     * True only for the exact string "1"; null, "0" or " 1" all give false.
     */
    public boolean isBind(){
        return "1".equals(isBind);
    }

    /**
     * Sets name, password and bind flag, but leaves isReg null, so isReg() returns false until
     * something else sets it.
     */
    public Guest(String guestName,String guestPass,String isBind) {
        this.guestName = guestName;
        this.guestPass = guestPass;
        this.isBind = isBind;
    }

    public boolean isReg(){
        return "1".equals(isReg);
    }
}
