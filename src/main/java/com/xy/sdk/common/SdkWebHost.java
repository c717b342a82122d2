/*
 * Hosts an H5 page inside an X5 WebView for an Android activity and fills the static XYConfig
 * fields that the page and reports read. initApplication sets up per-process WebView storage and
 * the request cache interceptor. initActivity sets up crash reporting, the immersive window and
 * the loading HUD, finds the layout views, and fills XYConfig from the launch Bundle and the
 * device. loadPage either loads the URL at once or, while the X5 core cannot load, stores the
 * request and races the core's init callback against a countdown. finishX5Init replays the stored
 * request once, and the remaining lifecycle hooks do nothing here.
 */
package com.xy.sdk.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bun.miitmdid.core.JLibrary;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;
import com.xy.sdk.common.utils.DeviceInfoHelper;
import com.xy.sdk.common.utils.OaidFetcher;
import com.xy.sdk.common.utils.PrefsHelper;
import com.xy.sdk.common.utils.ResourceHelper;
import com.xy.sdk.common.utils.MacHelper;
import com.xy.sdk.common.utils.ViewHelper;
import com.xy.sdk.common.assets.AssetLoader;
import com.xy.sdk.common.bean.XYConfig;
import com.xy.sdk.common.callback.XYCallback;
import com.xy.sdk.h5utils.DeviceInfoUtils;
import com.xy.sdk.h5utils.H5ProgressHelper;
import com.xy.sdk.h5utils.LogUtils;
import com.ys.soul.Soul;

import java.util.LinkedHashMap;
import java.util.Map;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptor;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;
import ren.yale.android.cachewebviewlib.config.CacheExtensionConfig;

public abstract class SdkWebHost {
    protected WebView webView;
    protected ImageView bgImage;
    protected ImageView startImage;
    /**
     * Found by the resource name ll_web in initActivity. setupWebView clears it and adds each new
     * WebView, so initActivity must run before the first loadPage.
     */
    private LinearLayout webContainer;
    /**
     * Set by the init callback or by finishX5Init. Once true, loadPage never defers again for this
     * host.
     */
    protected boolean x5Inited = false;
    /**
     * Public switch that lets loadPage build and load the WebView without waiting for the X5 core.
     */
    public boolean skipX5Load = false;
    public boolean isReady = false;

    /**
     * Upper bound for a deferred load: 11000 ms with one-second ticks gives about eleven label
     * updates before onFinish forces the load.
     */
    protected int x5TimeoutMillis = 11000;
    /**
     * Non-null only while a deferred load is waiting; finishX5Init and onDestroy clear it.
     */
    private CountDownTimer x5Timer;
    private KProgressHUD progressHud;
    /**
     * The request stored by the deferring branch of loadPage and replayed by finishX5Init.
     */
    private Activity pendingActivity;
    private String pendingUrl;

    //回调类
    public XYCallback callback = null;

    /**
     * Reads the push and GDT flags and the appId and aid pair, then sets up WebView storage and
     * the cache interceptor. The bundle is dereferenced directly, so it must not be null.
     */
    public void initApplication(Application application, Bundle bundle) {
        XYConfig.isPush = bundle.getBoolean("isPush", false);
        XYConfig.isGDT = bundle.getBoolean("isGDT", false);
        XYConfig.appId = DeviceInfoHelper.getAppId(application);
        XYConfig.aid = DeviceInfoHelper.getAid(application);

        // From Android P, processes cannot share a WebView data directory, so any process whose
        // name differs from the package name gets its own suffix.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            String packName = application.getPackageName();
            if (!packName.equals(processName)) {
                android.webkit.WebView.setDataDirectorySuffix(processName);
            }
        }

        Soul.litBonfire(application,false);

        WebViewCacheInterceptor.Builder builder = new WebViewCacheInterceptor.Builder(application);
        CacheExtensionConfig config = new CacheExtensionConfig();
        // js is removed from the cacheable extensions, so this interceptor does not cache scripts
        // but still caches the other static types.
        config.removeExtension("js");
        builder.setCacheExtensionConfig(config);

        // 1024 * 1024 * 1000 is 1,048,576,000 bytes, about 1000 MB of cache.
        builder.setCacheSize(1024 * 1024 * 1000).setDebug(false);

        // With isLoadAssets set, the interceptor also reads from the assets folder static. A
        // background thread loads that folder through AssetLoader so the caller's thread is not
        // blocked.
        if (bundle.getBoolean("isLoadAssets", false)) {
            builder.setAssetsDir("static");
            new Thread() {
                public void run() {
                    super.run();
                    AssetLoader.getInstance().init(application).load("static");
                }
            }.start();
        }

        // The singleton is initialised here, before loadPage calls its loadUrl.
        WebViewCacheInterceptorInst.getInstance().init(builder);
    }

    /**
     * Must run before loadPage: it creates progressHud and finds webContainer, which loadPage and
     * setupWebView use.
     */
    public void initActivity(final Activity activity, Bundle bundle) {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(activity);
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {

            // Attaches the X5 crash message to each crash report under the key x5crashInfo.
            public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                LinkedHashMap<String, String> map = new LinkedHashMap();
                String x5Crash = WebView.getCrashExtraMessage(activity);
                map.put("x5crashInfo", x5Crash);
                return map;
            }

            // Adds a fixed UTF-8 byte payload; the catch returns null only if encoding fails.
            public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
                try {
                    return "Extra data.".getBytes("UTF-8");
                } catch (Exception e) {
                    return null;
                }
            }
        });
        CrashReport.initCrashReport(activity, "YOUR_BUGLY_APP_ID", false, strategy);
        // The channel is appId and aid joined by a dash, so appId 12 and aid 5 give "12-5". The
        // values come from initApplication, because loadConfig has not run yet.
        CrashReport.setAppChannel(activity, XYConfig.appId + "-" + XYConfig.aid);
        CrashReport.setAppPackage(activity, activity.getPackageName());
        // Appending an empty string turns the version code into text.
        CrashReport.setAppVersion(activity, DeviceInfoUtils.getVersionCode(activity) + "");
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Sticky immersive mode hides the navigation bar. A swipe shows it briefly, and then it
        // hides again.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        ViewHelper.adjustContentView(activity, activity.findViewById(android.R.id.content));

        DeviceInfoUtils.refreshWindow();

        // If HUD creation fails, progressHud stays null. Every later use is wrapped in try/catch,
        // so loading carries on without a spinner.
        try {
            progressHud = KProgressHUD.create(activity).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setLabel("请稍候...").setCancellable(true).setDimAmount(0.5f);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Views are looked up by name, so the layout must define ll_web, iv_bg and iv_start.
        // setupWebView uses webContainer without a null check.
        webContainer = activity.findViewById(ResourceHelper.getResourceId(activity, "id", "ll_web"));
        bgImage = activity.findViewById(ResourceHelper.getResourceId(activity, "id", "iv_bg"));
        startImage = activity.findViewById(ResourceHelper.getResourceId(activity, "id", "iv_start"));

        // Runs before the OAID step, so the bundle and device fields are already set when the OAID
        // lookup begins.
        loadConfig(activity, bundle);
        try {
            XYConfig.oaid = PrefsHelper.getOaid(activity);
            LogUtils.log("oaid = " + XYConfig.oaid);
            LogUtils.log("Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT);
            // A saved OAID is reused. Only when none is stored and the device runs Android P or
            // later is the library initialised and a fetch started. XYConfig.oaid changes only
            // when the callback fires, and the callback also saves the value for later launches.
            if (TextUtils.isEmpty(XYConfig.oaid) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                JLibrary.InitEntry(activity);
                new OaidFetcher(new OaidFetcher.OaidCallback() {
                    public void onOaidReceived(String oaid) {
                        LogUtils.log("oaid = " + oaid);
                        XYConfig.oaid = oaid;
                        PrefsHelper.saveOaid(activity, oaid);
                    }
                }).fetch(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCallback(XYCallback callback){
        this.callback = callback;
    }

    /**
     * Re-applies the keep-screen-on flag and refreshes the cached window data; it returns false in
     * every case.
     */
    public boolean keepScreenOn(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        DeviceInfoUtils.refreshWindow();
        return false;
    }

    /**
     * Both onResume and onPause do nothing until setupWebView has created a WebView, and again
     * after onDestroy.
     */
    public void onResume(Activity activity) {
        if (webView != null) {
            webView.onResume();
        }
    }

    public void onPause(Activity activity) {
        if (webView != null) {
            webView.onPause();
        }
    }

    /**
     * Nulling webView makes the next loadPage build a fresh one. The progress helper is released
     * even when no WebView exists. A load still waiting for the X5 core is dropped with its
     * countdown, so it never reaches the destroyed activity.
     */
    public void onDestroy(Activity activity) {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        if (x5Timer != null) {
            x5Timer.cancel();
            x5Timer = null;
            pendingActivity = null;
        }


        H5ProgressHelper.release();
    }

    /**
     * Shows the HUD first, so each load starts with the spinner visible; hiding it is left to the
     * caller through hideLoading.
     */
    public void loadPage(Activity activity, String url) {
        showLoading();
        try {
            progressHud.setLabel("请稍候...");
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.log("canLoadX5 = " + QbSdk.canLoadX5(activity));
        LogUtils.log("canLoadX5FirstTimeThirdApp = " + QbSdk.canLoadX5FirstTimeThirdApp(activity));
        // canLoadX5 lets a device whose core is already installed skip the wait before the
        // callback has set x5Inited.
        if (x5Inited || skipX5Load || QbSdk.canLoadX5(activity)) {
            if (webView == null) {
                LogUtils.log("初始化webview，请稍后");
                LogUtils.log("isTbsInit = " + x5Inited);
                // The WebView is built once and reused for later URLs. Only onDestroy resets it,
                // so the settings from setupWebView carry over.
                setupWebView(activity);
            }
            LogUtils.log("开始加载网页 url = " + url);
            LogUtils.log("getX5WebViewExtension = " + (webView.getX5WebViewExtension() == null));
            webView.loadUrl(url);
            if (!XYConfig.isSimulator) {
                // The interceptor loads the same URL with the WebView's user agent, which already
                // carries the appended version and app id. This step is skipped when isSimulator
                // is set.
                WebViewCacheInterceptorInst.getInstance().loadUrl(url, webView.getSettings().getUserAgentString());
            }
        } else {
            //内核未就绪：记下请求，等初始化完成或倒计时结束后再加载
            pendingActivity = activity;
            // Only one pending request is kept; a later deferred call replaces the stored activity
            // and URL.
            pendingUrl = url;

            LogUtils.log("正在加载游戏内核，请稍候...");
            H5ProgressHelper.show(activity, "正在加载游戏内核，请稍候...");
            // The shared callback object replays the request only while x5Timer is set.
            QbSdk.initX5Environment(activity, x5InitCallback);
            x5Timer = new CountDownTimer(x5TimeoutMillis, 1000) {
                public void onTick(long millisUntilFinished) {
                    try {
                        // The label shows whole seconds: 7,400 ms left gives 7.
                        progressHud.setLabel("倒计时  " + ((int) millisUntilFinished) / 1000 + "  秒");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // Reached when no init callback has cleared the timer within x5TimeoutMillis. It
                // forces the load anyway.
                public void onFinish() {
                    LogUtils.log(" 强制加载");
                    finishX5Init();
                }
            };
            x5Timer.start();
        }
    }

    protected QbSdk.PreInitCallback x5InitCallback = new QbSdk.PreInitCallback() {
        public void onCoreInitFinished() {
            LogUtils.log("onCoreInitFinished");
        }

        public void onViewInitFinished(boolean result) {
            LogUtils.log("onViewInitFinished = " + result);
            x5Inited = true;
            // A non-null x5Timer means a load is waiting. If the countdown already fired, its
            // activity was destroyed, or no load was ever deferred, this only records the init.
            if (x5Timer != null) {
                finishX5Init();
            }
        }
    };

    /**
     * Both the init callback and the timer end here. Clearing x5Timer before reloading means
     * whichever comes second finds it null and does nothing, so the page loads once. Setting
     * x5Inited makes the recursive loadPage take the direct-load branch even if the core never
     * finished.
     */
    private void finishX5Init() {
        if (x5Timer != null) {
            x5Timer.cancel();
        }
        x5Timer = null;
        x5Inited = true;

        loadPage(pendingActivity, pendingUrl);
    }

    /**
     * Any exception, including one from a null progressHud, is printed and ignored; hideLoading
     * below follows the same rule.
     */
    public void showLoading() {
        try {
            progressHud.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideLoading() {
        try {
            progressHud.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only forwards to DeviceInfoUtils.initWindow with the activity, unlike the argument-free
     * refreshWindow calls elsewhere.
     */
    public void prepareHostWindow(Activity activity) {
        DeviceInfoUtils.initWindow(activity);
    }

    /**
     * Copies the launch settings into static XYConfig fields, using empty-string or false defaults
     * for missing keys, then records app and device facts. initActivity calls it before the OAID
     * lookup, and it is protected so a subclass can replace it.
     */
    protected void loadConfig(Activity activity, Bundle bundle) {
        XYConfig.isTipNoti = PrefsHelper.isTipNoti(activity);
        XYConfig.isFirst = PrefsHelper.isFirst(activity);

        // getInt without a default gives 0 when scale is absent.
        XYConfig.scale = bundle.getInt("scale");
        XYConfig.ginger = bundle.getString("ginger", "");
        XYConfig.loadUrl = bundle.getString("loadUrl", "");
        XYConfig.etype = bundle.getString("etype", "");
        XYConfig.pushPid = bundle.getString("pushPid", "");
        XYConfig.productName = bundle.getString("productName", "");
        // isShowXYPlatform and isGetWebBg default to true; every other flag read here defaults to
        // false.
        XYConfig.isShowXYPlatform = bundle.getBoolean("isShowXYPlatform", true);
        XYConfig.isLoadAssets = bundle.getBoolean("isLoadAssets", false);
        XYConfig.isGetWebBg = bundle.getBoolean("isGetWebBg", true);
        XYConfig.isLinkTest = bundle.getBoolean("isLinkTest", false);
        XYConfig.isPirate = bundle.getBoolean("isPirate", false);
        XYConfig.mustWebGL = bundle.getBoolean("mustWebGL", false);
        XYConfig.isLandscape = bundle.getBoolean("isLandscape", false);
        XYConfig.isSimulator = bundle.getBoolean("isSimulator", false);
        XYConfig.isPCLogin = bundle.getBoolean("isPCLogin", false);
        XYConfig.extraUa = bundle.getString("extraUa", "");
        XYConfig.loadUrlExt = bundle.getString("loadUrlExt", "");
        XYConfig.gameId = bundle.getString("gameId", "");

        XYConfig.release = Build.VERSION.RELEASE;
        XYConfig.appVersion = DeviceInfoUtils.getVersionCode(activity);
        XYConfig.appVersionName = DeviceInfoUtils.getVersionName(activity);
        XYConfig.sdkVersion = 1;
        XYConfig.sdkVersionName = "1.0";
        // appId and aid are read again from the activity and replace the values set in
        // initApplication.
        XYConfig.appId = DeviceInfoHelper.getAppId(activity);
        XYConfig.aid = DeviceInfoHelper.getAid(activity);
        XYConfig.packageName = activity.getPackageName();
        XYConfig.model = Build.MODEL;
        XYConfig.mfr = Build.MANUFACTURER;
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Resolution is written as width*height in pixels, for example "1080*2340". It follows the
        // current orientation.
        XYConfig.res = dm.widthPixels + "*" + dm.heightPixels;
        XYConfig.netType = DeviceInfoHelper.getNetType(activity);
        XYConfig.carrier = DeviceInfoHelper.getCarrier(activity);

        XYConfig.mac = MacHelper.getMac(activity);

        // The IMEI is read from prefs first; readImei runs only when nothing is stored.
        DeviceInfoHelper.initDeviceId(activity);
        XYConfig.imei = PrefsHelper.getImei(activity);
        if (TextUtils.isEmpty(XYConfig.imei)) {
            readImei(activity);
        }
        LogUtils.log("imei = " + XYConfig.imei);
    }

    /**
     * Asks TelephonyManager for the device id. An exception, such as one for a missing permission,
     * is printed and leaves imei unchanged. An empty result or the text "null" falls back to a
     * generated id, and the result is saved so later launches read it from prefs.
     */
    @SuppressLint("MissingPermission")
    private void readImei(Activity activity) {
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            XYConfig.imei = tm != null ? tm.getDeviceId() : "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(XYConfig.imei) || XYConfig.imei.equals("null")) {
            XYConfig.imei = DeviceInfoUtils.generateDeviceId();
        }

        LogUtils.log(XYConfig.imei);
        PrefsHelper.saveImei(activity, XYConfig.imei);
    }

    /**
     * Empties webContainer, creates a WebView and adds it when the notch query answers, then
     * applies the settings. The settings are applied to the WebView right away, even if it is
     * added to the container later.
     */
    protected void setupWebView(final Activity activity) {
        webContainer.removeAllViews();
        webView = new WebView(activity);

        try {
            com.smarx.notchlib.NotchScreenManager.getInstance().getNotchInfo(activity, new com.smarx.notchlib.INotchScreen.NotchScreenCallback() {
                public void onResult(com.smarx.notchlib.INotchScreen.NotchScreenInfo mNotchProperty) {
                    LogUtils.log("Is this screen notch? " + mNotchProperty.hasNotch);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    // Only the first notch rect is used. In landscape the view is pushed right by
                    // rect.right and in portrait down by rect.bottom, unless the container already
                    // starts at that edge on screen. Example: portrait, notch bottom 80, container
                    // at y 0 gives a top margin of 80; a container at y 80 gets none.
                    if (mNotchProperty.hasNotch) {
                        Rect rect = mNotchProperty.notchRects.get(0);
                        int orientation = activity.getResources().getConfiguration().orientation;
                        WindowManager wm = activity.getWindowManager();
                        int width = wm.getDefaultDisplay().getWidth();
                        int height = wm.getDefaultDisplay().getHeight();
                        LogUtils.log("screen width=  " + width);
                        LogUtils.log("screen height=  " + height);
                        LogUtils.log("notch screen Rect =  " + rect.toShortString());

                        int[] location = new int[2];
                        int[] location1 = new int[2];
                        webContainer.getLocationInWindow(location);
                        webContainer.getLocationOnScreen(location1);
                        LogUtils.log("screen   location[0] = " + location[0]);
                        LogUtils.log("screen   location[1] = " + location[1]);
                        LogUtils.log("screen   location1[0] = " + location1[0]);
                        LogUtils.log("screen   location1[1] = " + location1[1]);

                        //避开刘海区域
                        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            if (rect.right != location1[0]) {
                                layoutParams.setMargins(rect.right, 0, 0, 0);
                            }
                        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                            if (rect.bottom != location1[1]) {
                                layoutParams.setMargins(0, rect.bottom, 0, 0);
                            }
                        }
                    }
                    webContainer.addView(webView, layoutParams);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            webContainer.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        com.tencent.smtt.sdk.WebSettings ws = webView.getSettings();
        String UserAgent = ws.getUserAgentString();
        // Appends ";version", the version code, ";xy_appid=", the app id and then extraUa with no
        // separator. Version 3, app id 12 and an empty extra give "...;version3;xy_appid=12".
        ws.setUserAgentString(UserAgent + ";version" + XYConfig.appVersion + ";xy_appid=" + XYConfig.appId + XYConfig.extraUa);
        LogUtils.log("UserAgent = " + UserAgent + ";version" + XYConfig.appVersion + ";xy_appid=" + XYConfig.appId + XYConfig.extraUa);

        // Fixing text zoom at 100% stops the system font size from rescaling the page.
        ws.setTextZoom(100);
        ws.setSupportZoom(true);

        ws.setLayoutAlgorithm(com.tencent.smtt.sdk.WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        ws.setLoadWithOverviewMode(true);
        ws.setUseWideViewPort(true);
        ws.setDefaultTextEncodingName("utf-8");
        ws.setLoadsImagesAutomatically(true);

        // Offline, cached copies are used even when stale, with the network as a fallback; online,
        // the normal cache rules apply.
        if (DeviceInfoUtils.isNetworkAvailable(activity)) {
            ws.setCacheMode(com.tencent.smtt.sdk.WebSettings.LOAD_DEFAULT);
        } else {
            ws.setCacheMode(com.tencent.smtt.sdk.WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        ws.setDomStorageEnabled(true);      //开启 DOM storage API 功能
        ws.setDatabaseEnabled(true);   //开启 database storage API 功能
        ws.setAppCacheEnabled(true);   //开启 Application Caches 功能
        ws.setAllowFileAccess(true);
        ws.setAppCacheMaxSize(1024 * 1024 * 8);//设置缓冲大小，我设的是8M

        ws.setJavaScriptEnabled(true);//允许加载javascript

        ws.setAllowFileAccess(true);//允许访问文件

        // Pages loaded from file URLs cannot read other files or content from other origins.
        ws.setAllowFileAccessFromFileURLs(false);
        ws.setAllowUniversalAccessFromFileURLs(false);

        ws.setMediaPlaybackRequiresUserGesture(false);       //允许自动播放音频
        ws.setAppCachePath(activity.getFilesDir().getAbsolutePath());

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int densityDpi = dm.densityDpi;
        // A default zoom is set only for low, medium and high density; other densities keep the
        // WebView default.
        if (densityDpi == DisplayMetrics.DENSITY_LOW) {
            ws.setDefaultZoom(com.tencent.smtt.sdk.WebSettings.ZoomDensity.CLOSE);
        } else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
            ws.setDefaultZoom(com.tencent.smtt.sdk.WebSettings.ZoomDensity.MEDIUM);
        } else if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
            ws.setDefaultZoom(com.tencent.smtt.sdk.WebSettings.ZoomDensity.FAR);
        }

        ws.setDomStorageEnabled(true);      //开启 DOM storage API 功能
        ws.setDatabaseEnabled(true);   //开启 database storage API 功能
        ws.setAppCacheEnabled(true);   //开启 Application Caches 功能
        // This later call replaces the app cache path set above with the cache directory.
        ws.setAppCachePath(activity.getCacheDir().getAbsolutePath());

        ws.setSupportMultipleWindows(false);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);//支持通过JS打开新窗口

    }

    /**
     * Every hook from here to the end of the class is empty. A subclass overrides the ones it
     * needs, and one that is not overridden does nothing.
     */
    public void onCreate(Activity activity) {

    }


    public void onPostCreate(Activity activity, Bundle savedInstanceState) {

    }


    public void onBackPressed(Activity activity) {

    }


    public void onAppTerminate(Application application) {

    }


    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }


    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    public void onAttachContext(Activity activity, Context context) {

    }


    public void onNewIntent(Activity activity, Intent intent) {

    }


    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }


    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {

    }


    public void onAppCreate(Application application) {

    }


    public void onAppAttachBaseContext(Application application, Context base) {

    }



    public void onActivityNewIntent(Activity activity, Intent intent) {

    }


    public void onSaveInstanceState(Activity activity, Bundle outState) {

    }


    public void onStop(Activity activity) {

    }


    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
    }


    public void onStart(Activity activity) {

    }


    public void onPostResume(Activity activity) {

    }



    public void onRestart(Activity activity) {

    }

}
