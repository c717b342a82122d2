/*
 * Shows a fixed download page in a WebView whose scripts reach the activity through a bridge named
 * JS. appDownload moves to the UI thread and calls openMobileTokenApp. That method launches the
 * companion app if it is installed and otherwise shows AppDownloadDialog, then records click
 * events. The value in the "10001" intent extra is never loaded as a page; it is only passed into
 * those click events. onRequestPermissionsResult starts an ApkDownloader once the read permissions
 * are granted.
 */
package com.xy.common.xysdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.common.xysdk.ApkDownloader;
import com.xy.common.xysdk.AppDownloadDialog;
import com.xy.common.xysdk.ToastUtils;
import com.xy.common.xysdk.util.AppInstallHelper;
import com.xy.common.xysdk.util.ResourceIdFinder;
import com.xy.common.xysdk.util.StringUtils;

/**
 * 下载页面
 */
@SuppressWarnings("all")
public class XYHelpActivity extends BaseControlActivity {
    private TextView titleView;
    private ImageView backButton;
    private WebView webView;
    private ApkDownloader downloader;
    private String helpUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIdFinder.getIdentifier(this, "layout", "activity_xyhelp"));
        titleView = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_tv_title"));
        backButton = findViewById(ResourceIdFinder.getIdentifier(this, "id", "iv_query_back"));
        webView = findViewById(ResourceIdFinder.getIdentifier(this, "id", "wb_app_download"));
        initDatas();
    }


    @Override
    public void initDatas() {
        // Read before initWebView and setListeners run; if the extra is missing, null is passed on
        // to the click events as it is.
        helpUrl = getIntent().getStringExtra("10001");
        initWebView();
        setListeners();
    }

    @Override
    public void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    private void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setDefaultTextEncodingName("utf-8");
        // 可自动加载图片
        settings.setLoadsImagesAutomatically(true);
        // 网络加载模式,LOAD_DEFAULT,LOAD_CACHE_ONLY,LOAD_CACHE_ELSE_NETWORK,LOAD_NO_CACHE
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //缓存
        // 支持DOM存储
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        // setCacheSettings below overwrites this path with the cache directory.
        String appCachePath = this.getFilesDir().getAbsolutePath() + "qqqq";
        settings.setAppCachePath(appCachePath);
        settings.setJavaScriptEnabled(true);
        setCacheSettings(settings);
        setWindowSettings(settings);
        // Added before loadUrl so the bridge exists when the page first loads.
        webView.addJavascriptInterface(new WebJsBridge(this, webView), "JS");
        webView.setWebChromeClient(new ProgressChromeClient());
        // The page address is fixed here and does not come from helpUrl.
        webView.loadUrl("https://token.gamesdk.example/Lpage/index.html");
    }

    public class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }

    public class WebJsBridge {
        protected Activity activity;
        private WebView webView;

        public WebJsBridge(Activity activity, WebView webView) {
            this.activity = activity;
            this.webView = webView;
        }

        @JavascriptInterface
        public void appDownload() {
            // The page calls this on the bridge's thread; the dialog needs the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    openMobileTokenApp();
                }
            });
        }

        @JavascriptInterface
        public void iosToast() {
            // Only shows a fixed toast telling the user to pick the Android download.
            ToastUtils.show(XYHelpActivity.this, "当前为安卓设备，请选择【安卓下载】", 1);
        }

    }

    private void setCacheSettings(WebSettings settings) {
        // 支持DOM存储
        settings.setDomStorageEnabled(true);
        // 开启database storage API功能
        settings.setDatabaseEnabled(true);
        // 启用应用缓存
        settings.setAppCacheEnabled(true);
        // 设置应用缓存路径
        settings.setAppCachePath(getCacheDir().getAbsolutePath());
    }

    private void setWindowSettings(WebSettings settings) {
        // 不支持多窗口
        settings.setSupportMultipleWindows(false);
        // 允许JS自动打开窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
    }

    public void openMobileTokenApp() {
        // Checks by package name: if the app is installed it is launched and a "CodeClick" event
        // is recorded, otherwise the download dialog is shown.
        if (AppInstallHelper.getInstance().isAppInstalled(this, "com.xy.mobiletoken")) {
            // 打开applicationId对应的应用程序
            AppInstallHelper.getInstance().launchApp(this, "com.xy.mobiletoken");
            // userInfo may be null, in which case an empty id is sent.
            StringUtils.openisclick(this, "1", XYSdk2.userInfo != null ? XYSdk2.userInfo.id : "", "CodeClick", "1");

        } else {
            AppDownloadDialog dialog = new AppDownloadDialog(this);
            dialog.show();
        }
        // A second event is recorded in both branches, with helpUrl where the first call passes
        // "CodeClick"; any exception is printed and otherwise ignored.
        try {
            if (XYSdk2.userInfo != null && XYSdk2.userInfo.id != null) {
                StringUtils.openisclick(XYHelpActivity.this, "1", XYSdk2.userInfo.id, helpUrl, "1");
            } else {
                StringUtils.openisclick(XYHelpActivity.this, "1", "", helpUrl, "1");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every permission result re-checks permissionsREAD, whatever the requestCode.
        if (!StringUtils.lacksPermissions(this, StringUtils.permissionsREAD)) {
            // The downloader is created once, from the shared download URL and MD5, and reused for
            // later grants; start is called on every grant.
            if (downloader == null) {
                downloader = new ApkDownloader(this, StringUtils.downloadUrl, "Nova游戏会员", "", StringUtils.fileMd5);
            }
            downloader.start();
        } else {
            ToastUtils.show(this, "授权失败", 2);
        }
    }

}
