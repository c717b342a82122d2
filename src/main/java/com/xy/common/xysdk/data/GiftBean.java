/*
 * Gson model of a gift payload: a cdk_tips string plus a list of nested Gift entries. Both classes
 * are Serializable, so a parsed list can be written with Java serialization as a whole.
 */
package com.xy.common.xysdk.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 礼包与礼品卡中礼包数据
 *
 */
public class GiftBean implements Serializable {

    @SerializedName("cdk_tips")
    public String cdk_tips;

    @SerializedName("list")
    public List<Gift> giftList;

    public static class Gift implements Serializable{
        @SerializedName("gameName")
        public String gameName;

        @SerializedName("giftName")
        public String giftName;

        /**
         * giftCode is filled from the JSON key giftContent, not from a key named giftCode.
         */
        @SerializedName("giftContent")
        public String giftCode;

        @SerializedName("giftId")
        public String giftId;

        @SerializedName("icon")
        public String icon;

        @SerializedName("sid")
        public String sid;

        /**
         * Declared as an int, so Gson leaves it 0 when the key is absent.
         */
        @SerializedName("is_mobile_cdk")
        public int isMobileCdk;//是否复制到手机剪贴板

        /**
         * These three fields have no SerializedName, so Gson matches them by their own field
         * names.
         */
        public String isRedemption;
        public String btBackColor;
        public String btTextColor;
    }
}
