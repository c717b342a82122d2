package com.xy.common.xysdk.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xy.common.xysdk.EncryptedPayload;
import com.xy.common.xysdk.ToastUtils;
import com.xy.common.xysdk.data.OrderStatus;
import com.xy.common.xysdk.data.XY2AccountManagement;
import com.xy.common.xysdk.data.XYCommonResp;
import com.xy.common.xysdk.network.XYJsonCallback;
import com.xy.common.xysdk.util.ResourceIdFinder;
import com.xy.common.xysdk.util.StringUtils;
import com.ys.soul.Soul;
import com.ys.soul.model.Response;

/**
 * 收银台界面: shows the order's pay page and, when the user closes or confirms, asks the server for
 * the order's status and answers the pay callback. Where the settings say pay needs real name and the
 * user has none, the type 7 notice comes first; a minor's payment over a limit gets the type 6 notice
 * instead of the page. Closed without an answer, the pay callback hears that the pay did not go through.
 */
public class XYPayDialogActivity extends BaseControlActivity {
    private View payFrame;
    private WebView payWebView;
    private TextView statusText;
    private String orderId;
    private String payUrl;
    private String cost;
    private boolean answered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdFinder.getIdentifier(this, "layout", "xyyou_activity_pay"));
        payFrame = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_lly_pay_frame"));
        payWebView = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_pay_webview"));
        statusText = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_tv_pay_status"));
        ImageView closeImage = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_iv_close"));
        TextView doneText = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_tv_pay_done"));
        orderId = getIntent().getStringExtra("order_id");
        payUrl = getIntent().getStringExtra("payurl");
        cost = getIntent().getStringExtra("cost");
        statusText.setText(getIntent().getStringExtra("product_name"));
        View.OnClickListener query = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryOrderStatus();
            }
        };
        closeImage.setOnClickListener(query);
        doneText.setOnClickListener(query);

        StringUtils.payActivity = this;
        String paySmz = XYSdk2.settings == null ? null : XYSdk2.settings.pay_smz;
        if (!TextUtils.isEmpty(paySmz) && !TextUtils.equals(paySmz, "0")) {
            checkRealName();
        } else {
            checkPayLimit();
        }
    }

    /** Asks the server for the account's real name: without it the type 7 notice shows, with it the limit check runs. */
    private void checkRealName() {
        XYLoginCenter.request(this, "/sdkv3/profile/getUserStatus", XYLoginCenter.userParams(), new XYLoginCenter.Decrypted() {
            @Override
            public void onData(String json) {
                StringUtils.isbang = new Gson().fromJson(json, XY2AccountManagement.class).isbang;
                if (TextUtils.equals(StringUtils.isbang, "1")) {
                    checkPayLimit();
                } else {
                    StringUtils.isPayAction = true;
                    XYLoginCenter.instance().AntiAddictionDialog(XYPayDialogActivity.this, 7, 1, 0, 0, 0);
                }
            }
        });
    }

    /** Asks getSurPayNum whether the open cashier's cost is within a minor's limits; it shows the pay page or the type 6 notice. */
    public static void checkPayLimit() {
        XYPayDialogActivity current = (XYPayDialogActivity) StringUtils.payActivity;
        if (current != null) {
            XYLoginCenter.instance().getSurPayNum(current, current.cost);
        }
    }

    /**
     * Shows the pay page of the open cashier, after the real-name or anti-addiction step.
     */
    public static void showPayFrame() {
        XYPayDialogActivity current = (XYPayDialogActivity) StringUtils.payActivity;
        if (current != null) {
            current.payFrame.setVisibility(View.VISIBLE);
            current.payWebView.loadUrl(current.payUrl);
        }
    }

    private void queryOrderStatus() {
        showLoadingDialog();
        StringBuilder params = new StringBuilder().append("&uid=" + XYSdk2.userInfo.id)
                .append("&token=" + XYSdk2.userInfo.token)
                .append("&order_id=" + orderId);
        Soul.loopGet(StringUtils.AESencryption(this, params, "https://www.gamesdk.example/sdkv3/pay/orderStatus"))
                .execute(new XYJsonCallback<XYCommonResp<EncryptedPayload>>(new TypeToken<XYCommonResp<EncryptedPayload>>() {
                }, this) {
                    @Override
                    public void onSuccess(Response<XYCommonResp<EncryptedPayload>> response) {
                        dismissLoading();
                        answered = true;
                        XYCommonResp<EncryptedPayload> body = response.body();
                        XYPayCallback callback = XYPayCenter.instance().payCallback;
                        OrderStatus status = body.isSuccess() ? new Gson().fromJson(StringUtils.AESdecrypt(body.result.data, body.result.key), OrderStatus.class) : null;
                        if (status != null && status.isSuccess()) {
                            statusText.setText("支付成功");
                            callback.onPayComplete(orderId);
                        } else {
                            statusText.setText("订单未支付");
                            ToastUtils.show(XYPayDialogActivity.this, "订单未支付", 2);
                            callback.onPayError("订单未支付");
                        }
                        finish();
                    }

                    @Override
                    public void onError(Response<XYCommonResp<EncryptedPayload>> response) {
                        super.onError(response);
                        answered = true;
                        XYPayCenter.instance().payCallback.onPayError("网络异常，请检查网络连接");
                        finish();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (StringUtils.payActivity == this) {
            StringUtils.payActivity = null;
        }
        if (!answered) {
            XYPayCenter.instance().payCallback.onPayError("支付未完成");
        }
    }
}
