/*
 * Floating window for the notice URL from the update dialog. It hides the title and back views,
 * shows only a close icon, and loads the url extra into the WebView without changing any
 * WebSettings.
 */
package com.xy.common.xysdk.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.common.xysdk.util.ResourceIdFinder;
import com.xy.common.xysdk.util.StringUtils;

/**
 * 更新页===点击提示跳转的页面 ☞ 浮窗视图
 */
public class DownloadUpTipWindowtActivity extends BaseControlActivity {

    private TextView titleView;
    private ImageView iv_query_back;
    private ImageView closeButton;
    private WebView webView;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdFinder.getIdentifier(this,"layout","xyyou_download_update_dialog"));
        titleView = findViewById(ResourceIdFinder.getIdentifier(this,"id","xyyou_tv_title"));
        iv_query_back = findViewById(ResourceIdFinder.getIdentifier(this,"id","iv_query_back"));
        closeButton = findViewById(ResourceIdFinder.getIdentifier(this,"id","xyyou_iv_close"));

        url = getIntent().getStringExtra("url");

        webView = findViewById(ResourceIdFinder.getIdentifier(this,"id","web_noticeActivity"));

        initDatas();
    }

    @Override
    public void initDatas() {
        titleView.setVisibility(View.GONE);
        iv_query_back.setVisibility(View.GONE);
        closeButton.setVisibility(View.VISIBLE);
        // No WebSettings are changed in this class before loading, unlike the full-page tip
        // activity.
        webView.loadUrl(url);
        setListeners();
    }

    @Override
    public void setListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果是阅后关闭 则打开登陆页面
                if(StringUtils.isUserAgreem){
                    XYLoginCenter.instance().login(DownloadUpTipWindowtActivity.this, null);
                    StringUtils.isUserAgreem = false;
                    finish();
                }
                finish();
            }
        });
    }
}
