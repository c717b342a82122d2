/*
 * Full-page web view for the tip link from the update dialog. onCreate finds the views and the url
 * extra, then initDatas configures the WebView, loads the url and wires the back icon through
 * setListeners.
 */
package com.xy.common.xysdk.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.xy.common.xysdk.util.ResourceIdFinder;

/**
 * 更新页===点击提示跳转的网页
 */
public class DownloadUpTipWebActivity extends BaseControlActivity {
    private WebView webView;
    private ImageView backButton;
    String url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdFinder.getIdentifier(this,"layout","xyyou_activity_updatetip"));
        webView = findViewById(ResourceIdFinder.getIdentifier(this,"id","xyyou_useragreementprivacy_webview"));
        backButton = findViewById(ResourceIdFinder.getIdentifier(this,"id","xyyou_iv_useragreementprivacy_back"));
        url = getIntent().getStringExtra("url");

        initDatas();

    }

    @Override
    public void initDatas() {
        WebSettings webSettings = webView.getSettings();
        // All settings are applied before loadUrl, so the first load already uses them.
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //允许脚本访问
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //禁止文件访问
        webSettings.setAllowFileAccess(false);
        //启用DOM存储
        webSettings.setDomStorageEnabled(true);

        //设置默认开启load image
        webSettings.setLoadsImagesAutomatically(true);
        //允许JS弹窗
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //开启对webView缩放的支持
        webSettings.setSupportZoom(true);
        //开启缩放控件，可设置是否触控缩放
        webSettings.setBuiltInZoomControls(true);
        //将页面调整为宽度匹配屏幕
        webSettings.setUseWideViewPort(true);
        // 缩放至屏幕的大小
        webSettings.setLoadWithOverviewMode(true);
        // 设置开启appcache
        webSettings.setAppCacheEnabled(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        //不启用阻止加载网络图片
        webSettings.setBlockNetworkImage(false);

        // Mixed content mode exists only from API 21; compatibility mode lets an HTTPS page load
        // some HTTP resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.loadUrl(url);
        setListeners();
    }

    @Override
    public void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon is the only way to leave, because onKeyDown consumes the back key.
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //屏蔽返回键，其他按键不处理
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
