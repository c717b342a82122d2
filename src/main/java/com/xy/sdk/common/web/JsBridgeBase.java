package com.xy.sdk.common.web;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

/**
 * Base of the object exposed to the page; close() lets the page end the game screen.
 */
public class JsBridgeBase {
    protected Activity activity;
    protected WebView webView;

    public JsBridgeBase(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @JavascriptInterface
    public void close() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }
}
