/*
 * Shows a web page in an activity-sized WebView. onCreate reads the page address from the
 * launching intent's "url" extra. initWebView then configures storage, caching and zoom, installs
 * the page and chrome clients and a script bridge named JS, and loads that address. The page can
 * close the activity by calling xyclosewebview on the bridge. onResume and onPause forward the
 * activity lifecycle to the WebView so its work stops while the activity is in the background.
 */
package com.xy.common.xysdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.xy.common.xysdk.util.LogUtils;
import com.xy.common.xysdk.util.ResourceIdFinder;
import com.xy.common.xysdk.util.StringUtils;

public class XYGPointsActivity extends BaseControlActivity {
    WebView webView;
    private String url;
    private ValueCallback<Uri[]> fileCallback;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIdFinder.getIdentifier(this, "layout", "xyyou2_activity_gpoints"));
        webView = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou2_web_Activity"));
        // Read before initWebView because that method ends by loading this value.
        url = getIntent().getStringExtra("url");
        LogUtils.log("turnNewPage url00000:" + url);
        initWebView();
    }

    private void initWebView() {
        WebSettings settings = webView.getSettings();
        // 设置字体大小不受系统调整字体大小的影响
        settings.setTextZoom(100);
        // 支持网页的缩放
        settings.setSupportZoom(true);
        // 支持自动调整布局
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Together with setUseWideViewPort, the page is laid out at its viewport width and then
        // zoomed out to fit the screen width.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setDefaultTextEncodingName("utf-8");
        // 可自动加载图片
        settings.setLoadsImagesAutomatically(true);
        // 网络加载模式,LOAD_DEFAULT,LOAD_CACHE_ONLY,LOAD_CACHE_ELSE_NETWORK,LOAD_NO_CACHE
        // 根据网络状态判断，网络可用则跟随系统，网络不可用则从本地加载缓存
        if (StringUtils.isNetworkConnected(this)) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT); //根据cache-control决定是否从网络上取数据。
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//没网，则从本地获取，即离线加载
        }
        //缓存
        // 支持DOM存储
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setAllowFileAccess(true);
        // 8388608 bytes is 8 × 1024 × 1024, so the application cache is capped at 8 MiB.
        settings.setAppCacheMaxSize(8388608L);
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        // Pages loaded from file URLs may not read other file URLs or other origins, while plain
        // file access stays enabled.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        // This files-directory path does not last: setCacheSettings runs later in this method and
        // sets the app cache path to the cache directory instead.
        String appCachePath = this.getFilesDir().getAbsolutePath();
        settings.setAppCachePath(appCachePath);
        // 根据屏幕密度设置默认缩放
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Only the low, medium and high density buckets change the default zoom; any other
        // density, for example 480 (xxhdpi), keeps the WebView default.
        int densityDpi = dm.densityDpi;
        if (densityDpi == DisplayMetrics.DENSITY_LOW) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE); //近距离
        } else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM); //中距离
        } else if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);//远距离
        }
        setCacheSettings(settings, this);
        setWindowSettings(settings);
        // Registered before loadUrl because a JavaScript interface only becomes visible to pages
        // loaded after it is added.
        webView.addJavascriptInterface(new WebJsBridge(this, webView), "JS");
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);
        webView.loadUrl(url);
    }

    /**
     * An SSL error cancels the request, so a page with a certificate problem does not load; the
     * other overrides only call the default behaviour.
     */
    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            sslErrorHandler.cancel();
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            return super.shouldOverrideUrlLoading(view, url);
        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    };


    WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning true tells the WebView the chooser request is being handled and that its
            // result will come back through this stored callback.
            fileCallback = filePathCallback;
            return true;
        }


    };

    public class WebJsBridge {
        protected Activity activity;
        private WebView webView;

        public WebJsBridge(Activity activity, WebView webView) {
            this.activity = activity;
            this.webView = webView;
        }

        @JavascriptInterface
        public void xyclosewebview() {
            // finish closes the outer activity; this method does not use the bridge's own activity
            // and webView fields.
            finish();
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.log("onActivityResult");
    }

    /**
     * Runs after initWebView's own storage settings, so the cache-directory path set here is the
     * one that takes effect.
     */
    public void setCacheSettings(WebSettings settings, Activity activity) {
        // 支持DOM存储
        settings.setDomStorageEnabled(true);
        // 开启database storage API功能
        settings.setDatabaseEnabled(true);
        // 启用应用缓存
        settings.setAppCacheEnabled(true);
        // 设置应用缓存路径
        settings.setAppCachePath(activity.getCacheDir().getAbsolutePath());
    }

    /**
     * With multiple windows turned off, WebChromeClient.onCreateWindow is not called when scripts
     * open windows.
     */
    public void setWindowSettings(WebSettings settings) {
        // 不支持多窗口
        settings.setSupportMultipleWindows(false);
        // 允许JS自动打开窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
    }


    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
            webView.resumeTimers();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
            // pauseTimers pauses JavaScript timers for every WebView in the process; resumeTimers
            // in onResume undoes it.
            webView.pauseTimers();
        }
    }
}
