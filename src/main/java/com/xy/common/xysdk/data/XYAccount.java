/*
 * Holds an account and password pair serialized under the keys account and password; the
 * constructor sets both fields.
 */
package com.xy.common.xysdk.data;

import com.google.gson.annotations.SerializedName;

/**
 * 登陆实体类
 *
 */

public class XYAccount {

    @SerializedName("account")
    public String account;

    @SerializedName("password")
    public String password;

    public XYAccount(String account, String password) {
        this.account = account;
        this.password = password;
    }
}
