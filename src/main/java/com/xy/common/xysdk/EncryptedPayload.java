/*
 * Gson-bound pair: "o" holds the encrypted body and "t" the key, both passed to
 * StringUtils.AESdecrypt.
 */
package com.xy.common.xysdk;

import com.google.gson.annotations.SerializedName;

public class EncryptedPayload {
    @SerializedName("o")
    public String data;

    @SerializedName("t")
    public String key;
}
