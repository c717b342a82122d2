/*
 * Hosts a customer-service web page in a WebView. onCreate builds the page URL from static game,
 * server and role fields, using the logged-in user's id as uid or 1 when nobody is logged in.
 * initWebView then configures the WebView and loads that URL. A page's file-chooser request is
 * stored in a static callback and opens an image picker under request code 12202; onActivityResult
 * hands the picked Uris back. The back button and onDestroy share the same WebView teardown, and
 * the null check after it means that teardown runs at most once.
 */
package com.xy.common.xysdk.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.xy.common.xysdk.util.LogUtils;
import com.xy.common.xysdk.util.StringUtils;
import com.xy.common.xysdk.util.ResourceIdFinder;

public class XYServiceActivity extends BaseControlActivity {

    WebView webView;
    private String url;
    private RelativeLayout.LayoutParams webLayoutParams;
    private ImageView backButton;
    private boolean backEnabled = true;
    static ValueCallback<Uri> uriCallback;
    /**
     * This is the page's pending multi-file callback, set in onShowFileChooser and delivered by
     * handleFileResult. It is cleared after one delivery, so each chooser request gets exactly one
     * answer.
     */
    static ValueCallback<Uri[]> urisCallback;
    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onReceivedSslError(WebView wv, SslErrorHandler sh, SslError er) {//证书无效时不加载页面
            sh.cancel();
        }

        @Override
        public void onLoadResource(WebView webView, String s) {
            super.onLoadResource(webView, s);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
            return super.shouldOverrideUrlLoading(webView, s);
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
        }
    };
    /**
     * Index 0 holds the uptime of the last accepted back press and index 1 the current press. Both
     * start at 0.
     */
    long[] backPressTimes = new long[2];

    WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning true commits to answering through urisCallback. The picker result reaches
            // it via onActivityResult and handleFileResult.
            urisCallback = filePathCallback;
            XYServiceActivity.openFileChooser(XYServiceActivity.this);
            return true;
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        // The system UI flags are set before setContentView, so the layout is inflated under a
        // translucent status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(ResourceIdFinder.getIdentifier(this, "layout", "xyyou_activity_server"));
        webView = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_wv_webview"));
        // This cast only works while the WebView's parent in the layout is a RelativeLayout.
        webLayoutParams = (RelativeLayout.LayoutParams) webView.getLayoutParams();

        backButton = findViewById(ResourceIdFinder.getIdentifier(this, "id", "iv_serverquery_back"));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The WebView is detached from its parent before it is destroyed. Setting the
                // field to null lets onDestroy skip a second teardown after finish.
                if (webView != null) {
                    webView.clearHistory();
                    ((ViewGroup) webView.getParent()).removeView(webView);
                    webView.loadUrl("about:blank");
                    webView.stopLoading();
                    webView.setWebChromeClient(null);
                    webView.setWebViewClient(null);
                    webView.destroy();
                    webView = null;
                }
                finish();
            }
        });

        // With no user, uid is fixed at 1. Only roleName is Uri-encoded; the other values are
        // appended as they are.
        if (XYLoginCenter.getUser() == null) {
            url = "https://www.sdk-vendor.example/kfsys?type=h5&uid=1&gid="
                    + XYSdk2.gameId
                    + "&sid=" + StringUtils.sid
                    + "&rolename=" + Uri.encode(StringUtils.roleName)
                    + "&is_simulator=" + StringUtils.isSimulatorid
                    + "&xattach=" + StringUtils.xattach
                    + "&roleid=" + StringUtils.roleId;
        } else {
            url = "https://www.sdk-vendor.example/kfsys?type=h5&uid="
                    + XYSdk2.userInfo.id
                    + "&gid=" + XYSdk2.gameId
                    + "&sid=" + StringUtils.sid
                    + "&rolename=" + Uri.encode(StringUtils.roleName)
                    + "&is_simulator=" + StringUtils.isSimulatorid
                    + "&xattach=" + StringUtils.xattach
                    + "&roleid=" + StringUtils.roleId;
        }
        // url must be assigned before this call, because initWebView loads it at the end.
        initWebView();


    }

    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        WebSettings settings = webView.getSettings();

        settings.setSupportZoom(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        /**设置自适应屏幕，两者合用*/
        settings.setUseWideViewPort(true);//将图片调整到适合webView的大小
        settings.setDefaultTextEncodingName("utf-8");
        settings.setLoadsImagesAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setAllowFileAccess(false);
        // 8 * 1024 * 1024 is 8,388,608 bytes.
        settings.setAppCacheMaxSize(8 * 1024 * 1024);
        settings.setJavaScriptEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        webView.addJavascriptInterface(new JsBridge(), "JS");
        // This path is later replaced when configureCache runs and sets the cache directory
        // instead.
        settings.setAppCachePath(getFilesDir().getAbsolutePath());
        //屏幕适配机制
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Only exact high, medium or low densities change the default zoom. For example, 320 dpi
        // matches none of them and keeps the WebView default.
        int density = dm.densityDpi;
        if (density == DisplayMetrics.DENSITY_HIGH) {             //设置缩放比例
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (density == DisplayMetrics.DENSITY_MEDIUM) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (density == DisplayMetrics.DENSITY_LOW) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        }
        configureCache(settings);
        configureWindows(settings);
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        // The blank page is loaded first, then the service URL right after it.
        webView.loadUrl("about:blank");
        LogUtils.log("url: " + url);
        webView.loadUrl(url);


    }

    private void configureCache(WebSettings settings) {
        // DOM storage, the database and the app cache are already on at this point. The only new
        // effect is switching the app cache path to getCacheDir.
        settings.setDomStorageEnabled(true);    // 支持操作 DOM Storage
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);      // 支持Application Cache
        settings.setAppCachePath(getCacheDir().getAbsolutePath());// Application Caches 的路径
    }

    private void configureWindows(WebSettings settings) {
        // no multiple windows
        settings.setSupportMultipleWindows(false);
        // Whether javascript can open windows automatically.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
    }

    /**
     * A back press at least 1000 ms after the last accepted one is consumed. If there is history,
     * it goes back with the cache off; otherwise it finishes. The first press compares against 0, so it
     * counts as accepted once uptime is 1000 ms or more. A press within 1000 ms calls
     * onBackPressed and finish, then falls through to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backPressTimes[1] = SystemClock.uptimeMillis();
            // For example, a press at 5000 ms after one accepted at 3000 ms gives a gap of 2000,
            // so it is accepted. A press at 5400 ms gives 400, so it takes the path that closes
            // the activity.
            if (backPressTimes[1] - backPressTimes[0] >= 1000) {
                backPressTimes[0] = backPressTimes[1];
                if (webView.canGoBack()) {
                    // LOAD_NO_CACHE stays set on the settings, so every load after this one also
                    // skips the cache.
                    webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    webView.goBack();
                } else {
                    finish();
                }
                return true;
            } else {
                super.onBackPressed();
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileResult(int requestCode, int resultCode, Intent intent) {
        if ((requestCode== 12202) && (urisCallback != null)) {
            Uri[] results = null;
            if ((resultCode == RESULT_OK) && (intent != null)) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }

            urisCallback.onReceiveValue(results);
            urisCallback = null;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode== 12202) {
            // This single Uri is only used by the older single-file callback. When urisCallback is
            // set, it takes priority and handleFileResult builds the array instead.
            Uri result = (data == null || resultCode != RESULT_OK) ? null : data.getData();

            if (urisCallback != null) {
                handleFileResult(requestCode, resultCode, data);
            } else if (uriCallback != null) {
                uriCallback.onReceiveValue(result);
                uriCallback = null;
            }
        }

    }

    //打开图库
    public static void openFileChooser(Activity mActivity) {
        // The result goes to the given activity's onActivityResult. When called from
        // onShowFileChooser, that activity is this one.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        mActivity.startActivityForResult(Intent.createChooser(i, "Image Chooser"), 12202);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        //销毁WebView
        if (webView != null) {
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.loadUrl("about:blank");
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
            webView = null;
        }
    }

    /**
     * It declares no methods, so the object registered under "JS" gives page scripts nothing to
     * call.
     */
    class JsBridge {

    }


}
