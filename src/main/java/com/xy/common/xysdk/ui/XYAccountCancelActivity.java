/*
 * Shows the account-cancellation web page in a WebView, under a titled header whose back arrow
 * closes the screen. The page address comes from the SDK settings, with the logged-in user's uid
 * and token added as query parameters.
 */
package com.xy.common.xysdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.common.xysdk.SdkConfig;
import com.xy.common.xysdk.util.ResourceIdFinder;

/**
 * Account cancellation: the settings' cancel_account_url page for the logged-in user.
 */
public class XYAccountCancelActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdFinder.getIdentifier(this, "layout", "xyyou_activity_account_cancel"));
        TextView title = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_tv_title"));
        ImageView back = findViewById(ResourceIdFinder.getIdentifier(this, "id", "iv_query_back"));
        WebView page = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_wv_account_cancel"));
        title.setText("注销账号");
        back.setImageBitmap(SdkConfig.loadBitmap(this, "xyyou2_gray_back.png"));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        page.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        page.setWebViewClient(new WebViewClient());
        String url = XYSdk2.settings.cancel_account_url;
        // XYSdk2.settings and XYSdk2.userInfo must both be set, so this screen needs a completed
        // login. The separator is "&" when the URL already has a query, else "?", so
        // ".../cancel?a=1" becomes ".../cancel?a=1&uid=…&token=…".
        page.loadUrl(url + (url.contains("?") ? "&" : "?") + "uid=" + XYSdk2.userInfo.id + "&token=" + XYSdk2.userInfo.token);
    }
}
