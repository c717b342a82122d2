/*
 * Shows a web page in a WebView under a titled header, with the mode taken from the "code" intent
 * extra: "1" gives two tabs that switch between the agreement and privacy URLs in XYSdk2.settings,
 * "2" shows the fcmurl page, and "3" shows a caller-supplied url and title. onCreate turns the
 * code into agreementType, wires the buttons, then calls setupWebView, which configures the
 * WebView and loads the URL for the current agreementType. switchTab changes that type, restyles
 * both tab buttons and calls setupWebView again. A page's file request stores its callback in a
 * static field and opens an image picker under request code 12202, and onActivityResult hands the
 * picked URIs back. The back button and onDestroy detach and destroy the WebView, and nulling it
 * keeps that teardown from running twice.
 */
package com.xy.common.xysdk.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xy.common.xysdk.util.LogUtils;
import com.xy.common.xysdk.data.XYTheme;
import com.xy.common.xysdk.util.PreferenceUtils;
import com.xy.common.xysdk.util.ResourceIdFinder;
import com.xy.common.xysdk.util.StringUtils;
import com.xy.common.xysdk.util.ViewStyler;

public class XYUserAgreementPrivacyActivity extends BaseControlActivity
{

    private LinearLayout leftTitleLayout;
    private ImageView backButton;
    private RelativeLayout titleLayout;
    private TextView titleView;
    private Button leftButton,rightButton;
    private int agreementType;//0 用户协议 1 隐私政策 2 通知详情 3url
    private XYUserAgreementPrivacyActivity activityInstance;
    /**
     * Set only for code "3", from the "url" extra, and loaded by setupWebView when agreementType
     * is 3.
     */
    private String url;
    /**
     * Nulled after teardown by the back button or onDestroy, so those two paths check it before
     * use.
     */
    WebView webView;
    @SuppressLint("SourceLockedOrientationActivity")
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        activityInstance = this;
        View decorView = getWindow().getDecorView();
        // 隐藏导航栏（沉浸式粘性模式）
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // Landscape is read from the game's activity, not this one, and cached in
        // StringUtils.isLandScape; BEHIND makes this screen follow the orientation of the activity
        // beneath it instead of forcing one.
        try {
            StringUtils.isLandScape = StringUtils.getOrentaionLandscape(StringUtils.gameActivity);
            if (StringUtils.isLandScape) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            // A failure only prints the trace and leaves the requested orientation unchanged.
            e.printStackTrace();
        }
        // Layout and view ids are resolved by name at runtime through ResourceIdFinder, so
        // resources with these exact names must exist.
        setContentView(ResourceIdFinder.getIdentifier(this, "layout", "xyyou_activity_useragreementprivacy"));

        webView = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_useragreementprivacy_webview"));


        Intent intent = getIntent();
        // A missing or unknown code skips every branch below, leaving agreementType at its default
        // 0 and the title text untouched.
        String code = intent.getStringExtra("code");
        titleLayout  = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_rl_payquery_title"));
        titleView = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_tv_useragreementprivacytitle"));
        backButton = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_iv_useragreementprivacy_back"));
        leftTitleLayout = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_lly_lefttitle_head"));
        leftButton = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_lefttitle_head"));
        rightButton = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_righttitle_head"));

        TextView privacy_prompt = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_privacy_prompt"));

        // Code "1" never assigns agreementType, so it keeps the field default 0 and the agreement
        // URL loads first, matching the left button's selected style set at the end of onCreate.
        if (TextUtils.equals("1",code))
        {
            //code 1 协议 2 通知 3 url
            StringUtils.isNewUserAgreem=false;
            // The version is stored only when both settings and its agreementVersion are present;
            // otherwise the stored preference keeps its old value.
            if (XYSdk2.settings!=null&&XYSdk2.settings.agreementVersion!=null){
                PreferenceUtils.setAgreementVersion(this,XYSdk2.settings.agreementVersion);
            }

            titleView.setText("用户协议及隐私协议");
            leftTitleLayout.setVisibility(View.VISIBLE);
            privacy_prompt.setVisibility(View.VISIBLE);
        }else if(TextUtils.equals("2",code)){
            //隐藏头部
            leftTitleLayout.setVisibility(View.GONE);
            titleView.setText("通知详情");
            privacy_prompt.setVisibility(View.GONE);
            // The tab header is hidden in this mode, so switchTab cannot be reached and
            // agreementType stays 2.
            agreementType = 2;
        }else if(TextUtils.equals("3",code)){
            leftTitleLayout.setVisibility(View.GONE);
            titleView.setText(intent.getStringExtra("title"));
            agreementType = 3;
            // If the extra is absent this is null, and it is passed to loadUrl as is.
            url = intent.getStringExtra("url");
        }
        //回退按钮
        backButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The WebView is detached from its parent and stripped of both clients before
                // destroy, then nulled so the same block in onDestroy, which runs after finish, is
                // skipped.
                if (webView != null)
                {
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

        leftButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Selecting a tab reloads the WebView even when that tab is already shown.
                switchTab(0);
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                switchTab(1);
            }
        });

        // Runs after the code handling so agreementType is already set when the URL is chosen.
        setupWebView();


        // The initial styles match switchTab(0), so the agreement button appears selected on
        // open.
        ViewStyler.setTextStyle(leftButton,XYTheme.buttonSize,XYTheme.buttonColor);
        leftButton.setBackground(ViewStyler.createBackground(this, leftButton, 0, 0, XYTheme.mainColor, 0.0F));
        ViewStyler.setTextStyle(rightButton,XYTheme.buttonSize,XYTheme.mainColor);
        rightButton.setBackground(ViewStyler.createBackground(this, rightButton, 0, 0, 1, XYTheme.mainColor, XYTheme.transparent, 0.0F, 0.0F, 0.0F, 0.0F));
    }

    protected void switchTab(int type)
    {
        // Each case stores the type, gives the chosen button the filled mainColor background with
        // buttonColor text and the other an outlined mainColor border with mainColor text, then
        // reloads; any type other than 0 or 1 does nothing.
        switch (type)
        {
            case 0:
            {
                agreementType = 0;
                ViewStyler.setTextStyle(leftButton,XYTheme.buttonSize,XYTheme.buttonColor);
                leftButton.setBackground(ViewStyler.createBackground(this, leftButton, 0, 0, XYTheme.mainColor, 0.0F));
                ViewStyler.setTextStyle(rightButton,XYTheme.buttonSize,XYTheme.mainColor);
                rightButton.setBackground(ViewStyler.createBackground(this, rightButton, 0, 0, 1, XYTheme.mainColor, XYTheme.transparent, 0.0F, 0.0F, 0.0F, 0.0F));
                setupWebView();
            }
            break;

            case 1:
            {
                agreementType = 1;
                ViewStyler.setTextStyle(rightButton,XYTheme.buttonSize,XYTheme.buttonColor);
                rightButton.setBackground(ViewStyler.createBackground(this, rightButton, 0, 0, XYTheme.mainColor, 0.0F));
                ViewStyler.setTextStyle(leftButton,XYTheme.buttonSize,XYTheme.mainColor);
                leftButton.setBackground(ViewStyler.createBackground(this, leftButton, 0, 0, 1, XYTheme.mainColor, XYTheme.transparent, 0.0F, 0.0F, 0.0F, 0.0F));
                setupWebView();
            }
            break;

            default:
                break;
        }
    }

    @SuppressLint("JavascriptInterface")
    @SuppressWarnings("deprecation")
    private void setupWebView() {
        // Called on open and on every tab switch, so all settings, the JS bridge and both clients
        // are applied again to the same WebView each time.
        WebSettings settings = webView.getSettings();

        // 启用基本缩放支持
        settings.setSupportZoom(true);

        // 确保页面显示不要太小
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        // 启用图片加载、DOM Storage支持
        settings.setDefaultTextEncodingName("utf-8");
        settings.setLoadsImagesAutomatically(true);
        settings.setDomStorageEnabled(true);

        // 启用缓存，设置缓存策略
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setAllowFileAccess(true);
        // 8 * 1024 * 1024 is 8,388,608 bytes, an 8 MiB cap.
        settings.setAppCacheMaxSize(8 * 1024 * 1024);

        // 启用 JavaScript
        settings.setJavaScriptEnabled(true);

        // 允许无需用户手势自动播放媒体
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }

        // 不允许 file URL 访问其他文件及跨域资源
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }

        // 添加 JavaScript 接口
        webView.addJavascriptInterface(new JavascriptBridge(), "JS");

        // 设置应用缓存路径
        settings.setAppCachePath(getFilesDir().getAbsolutePath());


        // Only low, medium and high densities set a default zoom; any other density, such as
        // xhdpi, leaves the WebView's own default.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 按屏幕密度设置默认缩放
        int density = dm.densityDpi;

        switch (density) {
            case DisplayMetrics.DENSITY_LOW:
                settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
                break;
            case DisplayMetrics.DENSITY_HIGH:
                settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
                break;
        }
        // 设置缓存
        configureCache(settings);
        // 设置窗口
        configureWindowBehavior(settings);


        // 设置 WebChromeClient（处理文件选择）
        webView.setWebChromeClient(webChromeClient);
        // 设置 WebViewClient（用于处理页面加载、错误等）
        webView.setWebViewClient(webViewClient);

        // Loading about:blank first clears the previous tab's page, so when XYSdk2.settings is
        // null the view stays blank, even in mode 3 whose url comes from the intent.
        webView.loadUrl("about:blank");
        LogUtils.log("url: " + url);
        if (XYSdk2.settings == null) {
            return;
        }




        // 0 loads agreementUrl, 1 privacyUrl, 2 fcmurl and 3 the intent's url; any other value
        // leaves the blank page.
        if (agreementType == 0)
            webView.loadUrl(XYSdk2.settings.agreementUrl);
        else if(agreementType == 1)
            webView.loadUrl(XYSdk2.settings.privacyUrl);
        else if(agreementType == 2) {
            webView.loadUrl(XYSdk2.settings.fcmurl);
        } else if(agreementType == 3)
            webView.loadUrl(url);
    }

    /**
     * Runs after setupWebView has pointed the app cache at the files directory, and sets the path
     * again, this time to the cache directory; DOM storage, database and app cache are enabled a
     * second time.
     */
    private void configureCache(WebSettings settings) {
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setAppCachePath(getCacheDir().getAbsolutePath());
    }
    /**
     * Multiple windows are off while JavaScript may still open windows automatically; the chrome
     * client has no onCreateWindow override, so no second WebView is created here.
     */
    private void configureWindowBehavior(WebSettings settings) {
        settings.setSupportMultipleWindows(false); // 是否支持多窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true); // JS 是否可以打开新窗口
    }

    /**
     * Static, so a pending callback is shared by every instance of this activity; each is set back
     * to null after it receives a value in the result handlers.
     */
    static ValueCallback<Uri> uploadMessage;
    static ValueCallback<Uri[]> uploadMessageArray;

    /**
     * Exposed to pages under the name "JS" but has no members of its own.
     */
    class JavascriptBridge{

    }

    /**
     * Only onReceivedSslError changes behaviour; the other overrides call straight through to the
     * default client.
     */
    WebViewClient webViewClient = new WebViewClient(){
        // Cancelling stops any page with a certificate error from loading, without asking the
        // user.
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书无效时不继续加载
            handler.cancel();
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
    /**
     * Timestamps of back presses for onKeyDown; both start at 0, so the first press after launch
     * is measured against 0.
     */
    long[] mHits = new long[2];
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Back is handled by timing two presses. mHits[0] holds the last consumed press and
            // mHits[1] the current one. With mHits[0] = 5000, a press at 5400 is 400 ms later,
            // under 1000, so it closes the page. A press at 6200 is 1200 ms later, so it is
            // consumed, goes back in the page's history or closes the page without history, and
            // restarts the window.
            mHits[1] = SystemClock.uptimeMillis();
            if ((mHits[1] - mHits[0]) >= 1000)
            {
                mHits[0] = mHits[1];
                // The cache is turned off before going back so the earlier page is fetched again;
                // the mode stays LOAD_NO_CACHE for all later loads, since setupWebView does not
                // reset it.
                if (webView.canGoBack()) {
                    webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    //返回上个页面
                    webView.goBack();
                } else {
                    finish();
                }
                return true;
            }else{
                super.onBackPressed();
                finish();
            }
        }
        // Keys other than back get the default handling here, as does a quick second back press
        // after its finish calls.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returning true tells the WebView its callback will be answered, which happens only in
     * onActivityResult once the picker returns.
     */
    WebChromeClient webChromeClient = new WebChromeClient(){
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // A newer chooser request overwrites any callback still pending in the static field.
            uploadMessageArray = filePathCallback;
            XYUserAgreementPrivacyActivity.openFileChooser(XYUserAgreementPrivacyActivity.this);
            return true;
        }
    };


    /**
     * On cancel or missing data the page receives null. When the intent carries both ClipData and
     * a data string, the data string wins: two clip items plus a data string give a one-element
     * array holding the parsed string.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 12202) return;
        if (uploadMessageArray == null) return;

        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            String dataString = data.getDataString();
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    results[i] = clipData.getItemAt(i).getUri();
                }
            }
            if (dataString != null) {
                results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // The callback is answered even with null so the page's chooser is released, then cleared
        // so it cannot be answered twice.
        uploadMessageArray.onReceiveValue(results);
        uploadMessageArray = null;
    }

    // 辅助回调：onActivityResult
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The array callback takes precedence; the single-Uri callback is used only when no array
        // callback is pending, and it receives data.getData() on success or null otherwise.
        if (requestCode == 12202) {
            Uri result = null;
            if (data != null && resultCode == Activity.RESULT_OK) {
                result = data.getData();
            }
            if (uploadMessageArray != null) {
                handleFileChooserResult(requestCode, resultCode, data);
            }
            else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }

    /**
     * Limits the picker to openable image content; 12202 must match the request code checked in
     * onActivityResult and handleFileChooserResult, and the given activity is the one that
     * receives the result.
     */
    public static void openFileChooser(Activity activity) {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(i, "Image Chooser"), 12202);
    }
    @Override
    protected void onDestroy() {
        // Repeats the back button's teardown only when that button has not already run it.
        super.onDestroy();

        if (webView != null)
        {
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


}
