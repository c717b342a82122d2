/*
 * Holds the SDK's pay settings in one lazily created shared instance and starts a payment.
 * startPayDialog checks for a logged-in user in XYSdk2.userInfo, then sends the order fields with
 * the user's uid and token through StringUtils.AESencryption to the createOrder endpoint. On a
 * success reply it decrypts the order and opens XYPayDialogActivity with the order id, pay URL,
 * product name and the caller's cost. The callback is kept in payCallback before the request, so
 * the dialog activity, which reads it from this instance, answers the same caller later.
 */
package com.xy.common.xysdk.ui;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xy.common.xysdk.EncryptedPayload;
import com.xy.common.xysdk.ToastUtils;
import com.xy.common.xysdk.callback.UpdateCallback;
import com.xy.common.xysdk.data.XYCommonResp;
import com.xy.common.xysdk.data.XYPayCenterOrder;
import com.xy.common.xysdk.network.XYJsonCallback;
import com.xy.common.xysdk.util.StringUtils;
import com.ys.soul.Soul;
import com.ys.soul.model.Response;

/**
 * 收银台: makes the order on the server for the logged-in user and opens XYPayDialogActivity with it.
 */
public class XYPayCenter {
    /**
     * Created on the first call to instance() and never cleared here; the synchronized accessor
     * keeps two threads from each creating one.
     */
    private static XYPayCenter instance;

    /**
     * Empty until setGDT stores the three GDT values.
     */
    public String gdtId = "";
    public String gdtSec = "";
    public String gdtPackage_id = "";
    public UpdateCallback xyUpdateCallback;
    /**
     * Callback of the latest startPayDialog; XYPayDialogActivity reads it when it answers, so a
     * second payment started before the first dialog answers takes the first one's place.
     */
    public XYPayCallback payCallback;
    public String gameId = "";

    public static synchronized XYPayCenter instance() {
        if (instance == null) {
            instance = new XYPayCenter();
        }
        return instance;
    }

    public void initConfig(Activity activity, String gameId) {
        this.gameId = gameId;
    }

    public void setGDT(String gdtId, String gdtSec, String packageId) {
        this.gdtId = gdtId;
        this.gdtSec = gdtSec;
        this.gdtPackage_id = packageId;
    }

    public void startPayDialog(final Activity activity, final XYPayCallback callback, String cost, String d2, String goodscode2, String goodsDesc, String strUnit, String chid, String goodsName, String roleId, String gameId, String goodsId, String secret) {
        // Without a logged-in user no request is made: a toast shows, the callback gets the same
        // message, and payCallback keeps its earlier value.
        if (XYSdk2.userInfo == null) {
            ToastUtils.show(activity, "请先登录", 2);
            callback.onPayError("请先登录");
            return;
        }
        // Stored before the request so the dialog opened on success, and that dialog's onDestroy,
        // find this caller.
        payCallback = callback;
        // Every field is prefixed with &, so the string starts with &uid=; values are appended as
        // given, and the gameId argument is used rather than the gameId field.
        StringBuilder params = new StringBuilder().append("&uid=" + XYSdk2.userInfo.id)
                .append("&token=" + XYSdk2.userInfo.token)
                .append("&cost=" + cost)
                .append("&d2=" + d2)
                .append("&goodscode=" + goodscode2)
                .append("&goods_desc=" + goodsDesc)
                .append("&str_unit=" + strUnit)
                .append("&chid=" + chid)
                .append("&goods_name=" + goodsName)
                .append("&role_id=" + roleId)
                .append("&gameid=" + gameId)
                .append("&goods_id=" + goodsId)
                .append("&secret=" + secret);
        // The parameters and endpoint go through StringUtils.AESencryption, and Soul.loopGet
        // requests what it returns.
        Soul.loopGet(StringUtils.AESencryption(activity, params, "https://www.gamesdk.example/sdkv3/pay/createOrder"))
                .execute(new XYJsonCallback<XYCommonResp<EncryptedPayload>>(new TypeToken<XYCommonResp<EncryptedPayload>>() {
                }, activity) {
                    @Override
                    public void onSuccess(Response<XYCommonResp<EncryptedPayload>> response) {
                        XYCommonResp<EncryptedPayload> body = response.body();
                        // A reply the server marks as failed ends the payment with the server's
                        // message, and no dialog opens.
                        if (!body.isSuccess()) {
                            ToastUtils.show(activity, body.msg, 2);
                            callback.onPayError(body.msg);
                            return;
                        }
                        // The order arrives encrypted: result.data is decrypted with result.key
                        // and the JSON is read as XYPayCenterOrder.
                        XYPayCenterOrder order = new Gson().fromJson(StringUtils.AESdecrypt(body.result.data, body.result.key), XYPayCenterOrder.class);
                        Intent intent = new Intent(activity, XYPayDialogActivity.class);
                        intent.putExtra("order_id", order.orderId);
                        intent.putExtra("payurl", order.payUrl);
                        intent.putExtra("product_name", order.productName);
                        // The cost is the caller's value, not one from the order; the dialog
                        // passes it to the minor pay-limit check.
                        intent.putExtra("cost", cost);
                        activity.startActivity(intent);
                    }

                    @Override
                    public void onError(Response<XYCommonResp<EncryptedPayload>> response) {
                        // After the base class handles the failed response, the callback gets a
                        // fixed network-error message.
                        super.onError(response);
                        callback.onPayError("网络异常，请检查网络连接");
                    }
                });
    }
}
