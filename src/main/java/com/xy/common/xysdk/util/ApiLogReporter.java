/*
 * Sends fire-and-forget reports to a remote log endpoint: one for a payment and one for a
 * registration. Each method builds a string of "&key=value" pairs from the current user in XYSdk2,
 * identifiers held in StringUtils and its own arguments. It passes that string and the endpoint to
 * StringUtils.YYBAESencryption and hands the result to Soul.loopGet. Responses are ignored, and
 * any exception while building or sending is printed and swallowed, so callers never learn whether
 * a report failed.
 */
package com.xy.common.xysdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.xy.common.xysdk.ui.XYSdk2;
import com.ys.soul.Soul;
import com.ys.soul.callback.StringCallback;
import com.ys.soul.model.Response;

public class ApiLogReporter {
    /**
     * from falls back to XYSdk2.userInfo.from when empty. isReal is sent as 1 or 0; money and
     * shamMoney are sent as given.
     */
    public static void reportPayLog(Context context, String orderId, String shamMoney, String from, String money, Boolean isReal) {
        try {

            Soul.loopGet(
                    StringUtils.YYBAESencryption(context,
                            new StringBuilder()
                                    .append("&uid=" + XYSdk2.userInfo.id)
                                    .append("&oid=" + orderId)
                                    .append("&money=" + money)
                                    .append("&imei=" + StringUtils.imei)
                                    .append("&aid=" + StringUtils.aid)
                                    .append("&appid=" + StringUtils.appid)
                                    .append("&gid=" + XYSdk2.gameId)
                                    .append("&version=" + StringUtils.appVersionName)
                                    .append("&from=" + (TextUtils.isEmpty(from) ? XYSdk2.userInfo.from : from))
                                    .append("&isreal=" + (isReal ? 1 : 0))
                                    .append("&oaid=" + StringUtils.oaid)
                                    .append("&sham_money=" + shamMoney),
                            "https://www.sdkhost.example/h5/api/paylog")
            ).execute(new StringCallback() {
                // The success handler is empty and no failure handler is set, so the server's
                // answer is not used.
                @Override
                public void onSuccess(Response<String> response) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same pattern as reportPayLog, without order or money fields, and adds the
     * username from XYSdk2.userInfo.account.
     */
    public static void reportRegLog(String from, Context context) {
        try {
            Soul.loopGet(
                    StringUtils.YYBAESencryption(context,new StringBuilder()
                            .append("&uid=" + XYSdk2.userInfo.id)
                            .append("&username=" + XYSdk2.userInfo.account)
                            .append("&imei=" + StringUtils.imei)
                            .append("&aid=" + StringUtils.aid)
                            .append("&appid=" + StringUtils.appid)
                            .append("&gid="+ XYSdk2.gameId)
                            .append("&version="+StringUtils.appVersionName)
                            .append("&from="+ (TextUtils.isEmpty(from)? XYSdk2.userInfo.from:from))
                            .append("&oaid="+StringUtils.oaid)
                    ,"https://www.sdkhost.example/h5/api/reglog")
            ).execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
