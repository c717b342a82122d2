/*
 * Gson model of received gifts, with the same outer shape as GiftBean: a cdk_tips string and a
 * list of Serializable Gift entries. Its Gift differs by reading giftCode and giftContent as two
 * separate keys and by accepting two key names for the icon.
 */
package com.xy.common.xysdk.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GiftReceiveListBean implements Serializable {

    @SerializedName("cdk_tips")
    public String cdk_tips;

    @SerializedName("list")
    public List<Gift> giftList;

    public static class Gift implements Serializable{
        @SerializedName("gameName")
        public String gameName;

        @SerializedName("giftName")
        public String giftName;

        @SerializedName("giftCode")
        public String giftCode;

        @SerializedName("giftContent")
        public String giftContent;

        @SerializedName("giftId")
        public String giftId;

        /**
         * Accepts either giftIcon or icon from the JSON; if both appear, Gson keeps the value it
         * reads last.
         */
        @SerializedName(value = "giftIcon", alternate = "icon")
        public String icon;

        /**
         * Without SerializedName, Gson matches these three fields by their own names.
         */
        public String isRedemption;
        public String btBackColor;
        public String btTextColor;

        /**
         * Prints all nine fields in a fixed order, with null fields shown as the text null.
         */
        @Override
        public String toString() {
            return "Gift{" +
                    "gameName='" + gameName + '\'' +
                    ", giftName='" + giftName + '\'' +
                    ", giftCode='" + giftCode + '\'' +
                    ", giftId='" + giftId + '\'' +
                    ", icon='" + icon + '\'' +
                    ", giftContent='" + giftContent + '\'' +
                    ", isRedemption='" + isRedemption + '\'' +
                    ", btBackColor='" + btBackColor + '\'' +
                    ", btTextColor='" + btTextColor + '\'' +
                    '}';
        }
    }
}
