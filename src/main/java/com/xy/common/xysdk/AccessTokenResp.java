/*
 * Gson maps the verifyId, access_token and status JSON fields of an access-token reply onto public
 * strings.
 */
package com.xy.common.xysdk;

import com.google.gson.annotations.SerializedName;

public class AccessTokenResp {
    @SerializedName("verifyId")
    public String verifyId;

    @SerializedName("access_token")
    public String accessToken;
    @SerializedName("status")
    public String status;
}
