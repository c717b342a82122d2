/*
 * Adapts the XYSdk login, payment and exit SDK to the game's WebView host. Application and
 * activity setup prepare the WebView data directory, QbSdk and XYSdk, and each lifecycle hook goes
 * first to the SdkWebHost base and then to XYSdk. After the activity is created, startLogin writes
 * game and device values to preferences and opens the SDK login; a successful login builds the
 * game URL with the token and device info and loads it after a delay. The page calls back through
 * the bridge named JS for logout and payment, the chrome client hides the cover once a real page
 * has loaded, and onActivityResult completes the page's file-chooser requests.
 */
package com.xy;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.QbSdk;
import com.xy.common.xysdk.XYSdk;
import com.xy.common.xysdk.data.XYUserInfo;
import com.xy.common.xysdk.ui.XYExitCallback;
import com.xy.common.xysdk.ui.XYLoginCallback;
import com.xy.common.xysdk.ui.XYPayCallback;
import com.xy.common.xysdk.ui.XYSdk2;
import com.xy.sdk.common.SdkWebHost;
import com.xy.sdk.common.utils.PrefsHelper;
import com.xy.sdk.common.utils.ResourceHelper;
import com.xy.sdk.common.bean.XYConfig;
import com.xy.sdk.common.web.JsBridgeBase;
import com.xy.sdk.common.web.WebChromeClientBase;
import com.xy.sdk.common.web.WebViewClientBase;
import com.xy.sdk.h5utils.DeviceInfoUtils;
import com.xy.sdk.h5utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class XYSdkAdapter extends SdkWebHost {

    /**
     * Holds the id of the user from the latest successful login; it is empty until loadGameUrl
     * first runs.
     */
    String userId = "";

    @Override
    public void initApplication(Application application, Bundle bundle) {
        super.initApplication(application, bundle);
        XYSdk.setRequestPermission(false, true);
        // This must run before XYSdk.init and before any WebView exists in this process, since the
        // data-directory suffix can only be set before the first WebView.
        initWebViewDirectory(application);
        // A missing key yields "" rather than null, so the equals checks on XYConfig.gameId get a
        // string from here.
        XYConfig.gameId = bundle.getString("gameId", "");
        XYSdk.init(application, XYConfig.gameId, false);
    }
    /**
     * Finds this process's name by matching its pid in the running-process list. It returns null
     * for a null context or when no entry matches. Any exception, including a null process list,
     * is caught and also gives null.
     */
    public static String getProcessName(Context context) {
        if (context == null) return null;
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
                if (processInfo.pid == android.os.Process.myPid()) {
                    return processInfo.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    public static void initWebViewDirectory(Context context) {
        // From Android P, processes of one app may not share a WebView data directory. Every
        // process except the main one therefore gets its own suffix, and it must be set before the
        // first WebView in that process. A process whose name can't be read counts as the main one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName(context);
            // 非默认进程，获取WebView所在Dir的后缀，避免目录冲突导致的crash
            if (processName != null && !context.getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }
    /**
     * Runs before onPostCreate for the same activity. It chooses the web engine, starts the X5
     * environment with the base class's callback and registers the activity with XYSdk.
     */
    @Override
    public void initActivity(Activity activity, Bundle bundle) {
        super.initActivity(activity, bundle);

        // forceSysWebView is called before initX5Environment, so the simulator choice is in place
        // when the X5 environment starts.
        if (bundle.getBoolean("isSimulator", false)) {
            QbSdk.forceSysWebView();
        }
        QbSdk.setDownloadWithoutWifi(true);
        QbSdk.initX5Environment(activity, x5InitCallback);

        XYSdk.onCreate(activity);

        // mustWebGL raises the X5 wait to 3000 * 10 = 30000 ms; otherwise x5TimeoutMillis keeps
        // the base class value.
        if (XYConfig.mustWebGL) {
            x5TimeoutMillis = 3000 * 10;
        }
    }


    @Override
    public void onPostCreate(final Activity activity, Bundle savedInstanceState) {
        super.onPostCreate(activity, savedInstanceState);

        // Resource ids are looked up by name, and a positive id means the drawable exists. loginbg
        // wins when both exist, and when neither exists bgImage is left unchanged.
        int loadingResId = ResourceHelper.getResourceId(activity, "drawable", "loading");
        int loginbgResId = ResourceHelper.getResourceId(activity, "drawable", "loginbg");

        if (loginbgResId > 0) {
            bgImage.setImageResource(loginbgResId);
        } else if (loadingResId > 0) {
            bgImage.setImageResource(loadingResId);
        }

        // The keyboard resize helper is attached for this one game id only.
        if (XYConfig.gameId.equals("212")) {
            SoftKeyboardLayoutHelper.attach(activity);
        }

        // Login error and cancel do nothing, so tapping the cover is how the user starts login
        // again.
        bgImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startLogin(activity);
            }
        });
        startImage.setVisibility(View.VISIBLE);

        startImage.setImageResource(ResourceHelper.getResourceId(activity, "drawable", "h5startgame"));
        // A non-empty play URL from XYSdk2.config replaces XYConfig.playGameUrl before login
        // starts, so loadGameUrl builds on it.
        if (XYSdk2.config != null) {
            if (!TextUtils.isEmpty(XYSdk2.config.playurl)) {
                XYConfig.playGameUrl = XYSdk2.config.playurl;
            }
        }
        startLogin(activity);
    }

    /**
     * Each lifecycle hook below calls the base host first and then the matching XYSdk method.
     */
    @Override
    public void onRestart(Activity activity) {
        super.onRestart(activity);
        XYSdk.onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        XYSdk.onResume(activity);
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        XYSdk.onStop(activity);
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        XYSdk.onStart(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        super.onNewIntent(activity, intent);
        XYSdk.onNewIntent(activity, intent);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        super.onConfigurationChanged(activity, newConfig);
        XYSdk.onConfigurationChanged(activity, newConfig);
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        super.onWindowFocusChanged(activity, hasFocus);
        XYSdk.onWindowFocusChanged(activity, hasFocus);
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle savedInstanceState) {
        super.onSaveInstanceState(activity, savedInstanceState);
        XYSdk.onSaveInstanceState(activity, savedInstanceState);
    }


    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        XYSdk.onPause(activity);
    }

    @Override
    public void onDestroy(final Activity activity) {
        super.onDestroy(activity);
        XYSdk.onDestroy(activity);
    }


    @Override
    public void onRequestPermissionsResult(final Activity activity, final int requestCode, final String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        XYSdk.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed(final Activity activity) {
        LogUtils.log("exitapp");

        // Back opens the SDK exit flow. The activity finishes only on onExitSuccess, and
        // cancelling leaves the game running.
        XYSdk.exit(activity, new XYExitCallback() {
            @Override
            public void onExitSuccess() {
                activity.finish();
            }

            @Override
            public void onExitCancel() {
            }
        });
    }

    @Override
    protected void setupWebView(Activity activity) {
        super.setupWebView(activity);

        // The bridge is exposed to page scripts as the global JS, so pages call methods such as
        // JS.allPay(...).
        webView.addJavascriptInterface(new JsBridge(activity, webView), "JS");

        webView.setWebChromeClient(new ProgressWebChromeClient(activity));

        // In the simulator, the client whose shouldInterceptRequest overloads both return null is
        // used, so the WebView loads every request itself; elsewhere WebViewClientBase handles
        // requests.
        if (XYConfig.isSimulator) {
            webView.setWebViewClient(new NoInterceptWebViewClient(activity));
        } else {
            webView.setWebViewClient(new WebViewClientBase(activity));
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);

        // Only file-chooser results are handled here, but every result, including this one, is
        // still passed to XYSdk at the end.
        if (requestCode == XYConfig.FILE_CHOOSER_REQUEST_CODE) {
            Uri result = null;
            if (data != null && resultCode == Activity.RESULT_OK) {
                result = data.getData();
            }

            // The multi-file callback takes priority over the single-Uri uploadMessage. Each is
            // cleared after one delivery so the next chooser starts fresh, and if neither is
            // pending the result is dropped.
            if (ProgressWebChromeClient.filePathCallback != null) {
                if (requestCode != XYConfig.FILE_CHOOSER_REQUEST_CODE) {
                    return;
                }
                Uri[] results = null;
                // A cancelled chooser or missing data delivers null, which tells the page that
                // nothing was picked.
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        String dataString = data.getDataString();
                        ClipData clipData = null;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            clipData = data.getClipData();
                        }
                        // For example, three picked files with no data string give an array of
                        // three Uris; if a data string is also present, it replaces the array with
                        // that single Uri.
                        if (clipData != null) {
                            results = new Uri[clipData.getItemCount()];
                            for (int i = 0; i < clipData.getItemCount(); i++) {
                                ClipData.Item item = clipData.getItemAt(i);
                                results[i] = item.getUri();
                            }
                        }
                        if (dataString != null)
                            results = new Uri[]{Uri.parse(dataString)};
                    }
                }
                ProgressWebChromeClient.filePathCallback.onReceiveValue(results);
                ProgressWebChromeClient.filePathCallback = null;
            } else if (ProgressWebChromeClient.uploadMessage != null) {
                ProgressWebChromeClient.uploadMessage.onReceiveValue(result);
                ProgressWebChromeClient.uploadMessage = null;
            }
        }
        XYSdk.onActivityResult(activity, requestCode, resultCode, data);
    }

    //------h5 需要获取的保存到本地中---------------------
    public void startLogin(final Activity activity) {
        // These entries are rewritten on every login attempt, including the re-login after logout,
        // before XYSdk.login is called.
        PrefsHelper.putValue(activity, "once", "none");
        PrefsHelper.putValue(activity, "macaddr", XYConfig.mac);
        PrefsHelper.putValue(activity, "aid", XYConfig.aid);
        PrefsHelper.putValue(activity, "gameid", XYConfig.gameId);
        PrefsHelper.putValue(activity, "appid", XYConfig.appId);
        PrefsHelper.putValue(activity, "design_id", XYConfig.desginId);
        PrefsHelper.putValue(activity, "version", "" + XYConfig.appVersion);
        PrefsHelper.putValue(activity, "package", activity.getPackageName());
        PrefsHelper.putValue(activity, "bd_vid", XYConfig.bdVid);
        PrefsHelper.putValue(activity, "isNativeLogin", "yes");
        PrefsHelper.putValue(activity, "imei", XYConfig.imei);
        PrefsHelper.putValue(activity, "oaid", XYConfig.oaid);
        PrefsHelper.putValue(activity, "ball", "no");
        // Error and cancel are empty handlers, so after either one the login flow resumes only
        // through the cover tap set in onPostCreate.
        XYSdk.login(activity, new XYLoginCallback() {
            @Override
            public void onLoginSuccess(XYUserInfo userInfo) {
                // The token and uid join the preference entries and tag crash reports before the
                // game page is loaded.
                PrefsHelper.putValue(activity, "native_token", userInfo.token);
                PrefsHelper.putValue(activity, "native_uid", userInfo.id);
                CrashReport.setUserId(userInfo.id);
                loadGameUrl(activity, userInfo);
            }

            @Override
            public void onLogout() {
                //Logout 1, 重新显示封面
                bgImage.setVisibility(View.VISIBLE);
                startImage.setVisibility(View.VISIBLE);
                // Loading about:blank clears the game. The chrome client does not hide the cover
                // for that URL, so the cover shown here stays visible.
                if (webView != null)
                    webView.loadUrl("about:blank");
                isReady = true;
                //Logout  2, 重新登录
                startLogin(activity);
            }


            @Override
            public void onLoginError(String msg) {

            }

            @Override
            public void onLoginCancel() {

            }

            @Override
            public void refresh() {
                // There is no null check here, so refresh needs the WebView to exist already.
                webView.reload();
            }

            @Override
            public void indexWeb() {
                // Loads a fixed platform page instead of the game URL.
                loadPage(activity, "https://www.gameportal.example/h5platform/ios/loading2.html");
            }
        });
    }

    private void loadGameUrl(final Activity activity, XYUserInfo userInfo) {
        // Parameters are joined as plain strings, and token and uid are not URL-encoded.
        // loadUrlExt is appended as is, so it should begin with "&", as in "&is_new=1", or it runs
        // into the uid. With sample values the result is
        // G?appid=7&aid=a&gameid=g&native_token=t&sid=0&native_uid=u&is_new=1.
        String redirectUrl = XYConfig.playGameUrl
                + "?appid=" + XYConfig.appId
                + "&aid=" + XYConfig.aid + "&gameid=" + XYConfig.gameId
                + "&native_token=" + userInfo.token + "&sid=0"
                + "&native_uid=" + userInfo.id
                + XYConfig.loadUrlExt;

        String ram = DeviceInfoUtils.getRamSize(activity);
        String cpuModel = DeviceInfoUtils.getCpuModel();
        String cpuFrequency = DeviceInfoUtils.getCpuFrequency() + "";
        // The device details form one JSON object, URL-encoded as a whole into the sysinfo value.
        // If building or encoding fails, sysinfo is sent empty.
        JSONObject jsonObj = new JSONObject();
        userId = userInfo.id;
        String info;
        try {
            jsonObj.put("ram", ram);
            jsonObj.put("cpuModel", cpuModel);
            jsonObj.put("cpuFrequency", cpuFrequency);
            jsonObj.put("mobileModel", XYConfig.model);
            jsonObj.put("resolution", XYConfig.res);
            jsonObj.put("androidSDK", Build.VERSION.RELEASE);
            jsonObj.put("appVersion", XYConfig.appVersionName);
            info = URLEncoder.encode(jsonObj.toString(), "UTF-8");
        } catch (JSONException e) {
            e.printStackTrace();
            info = "";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            info = "";
        }

        final String url = redirectUrl + "&sysinfo=" + info;
        // the url carries the login token, so it is not logged
        LogUtils.log("isTbsInit = " + x5Inited);
        // The load is posted one second later on a Handler bound to the calling thread's Looper,
        // so loadGameUrl has to run on a thread that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //-----------------------调用H5的登录代码---------------------------
                loadPage(activity, url);
            }
        }, 1000);
    }

    /**
     * Logs out through XYSdk; the bridge's nativeLogin calls this.
     */
    public void logout(Activity activity) {
        XYSdk.logout(activity);
    }


    /**
     * Chrome client that removes the cover image once a real page reaches full progress.
     */
    class ProgressWebChromeClient extends WebChromeClientBase {

        public ProgressWebChromeClient(Activity activity) {
            super(activity);

        }

        @Override
        public void onProgressChanged(com.tencent.smtt.sdk.WebView webView, int progress) {
            super.onProgressChanged(webView, progress);
            // hideLoading runs on every full load whatever the URL. The cover is hidden only when
            // the host WebView exists, the cover is still showing and the page is not about:blank.
            if (progress == 100) {
                if (XYSdkAdapter.this.webView != null) {

                    if (bgImage.getVisibility() != View.GONE && !TextUtils.equals("about:blank", webView.getUrl())) {
                        bgImage.setVisibility(View.GONE);
                        startImage.setVisibility(View.GONE);
                    }
                }
                hideLoading();
            }
        }
    }

    /**
     * Methods exposed to page JavaScript under the name JS; work that touches the SDK runs through
     * activity.runOnUiThread.
     */
    class JsBridge extends JsBridgeBase {

        public JsBridge(Activity activity, com.tencent.smtt.sdk.WebView webView) {
            super(activity, webView);
        }

        @Override
        @JavascriptInterface
        public void close() {
            super.close();
        }

        @android.webkit.JavascriptInterface
        public void nativeLogin(String jsonLogin) {
            // A login request from the page does not sign in here. It marks the host ready and
            // then calls logout on the UI thread.
            isReady = true;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //登出
                    logout(activity);
                }
            });
        }

        @android.webkit.JavascriptInterface
        public void createRole(String uid) {
            LogUtils.log("createRole uid = " + uid);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        // Role info reported by the H5 game; only logged here.
        @android.webkit.JavascriptInterface
        public void subUserInfo(final String type, final String roleId, String roleName,
                                String roleLvl, String unionName, String balance, String serverName) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (type) {
                        case "1":
                            break;

                        case "2":
                            break;

                        case "3":
                            break;

                        case "4":
                            break;

                        case "5":
                            break;
                    }
                    LogUtils.log("SubUserInfo type = " + type);
                }
            });
        }


        @android.webkit.JavascriptInterface
        public void allPay(final String data, final String order_id, final String server_id,
                           final String th_id, final String voucher_id, final String pay_module_code,
                           final String otherparam, final String commodity_id, final String money,
                           final String currency_type, final String pay_module_type,
                           final String commodity_cnt, final String th_lev) {

            // This is the 13-argument form. It passes empty strings where the 15-argument form
            // passes ext_1 and ext_2.
            LogUtils.log("allPay1 = " + order_id);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // In the arguments to recharge, th_lev fills two consecutive positions and a
                    // fixed "1" follows th_id. Both pay handlers are empty, so nothing is sent
                    // back to the page from here.
                    XYSdk.recharge(activity, new XYPayCallback() {
                        @Override
                        public void onPayComplete(String msg) {

                        }

                        @Override
                        public void onPayError(String msg) {

                        }
                    }, commodity_id, pay_module_code, otherparam, pay_module_type, th_lev, th_lev,
                            commodity_cnt, server_id, th_id, "1", voucher_id, "", "");

                }
            });
        }


        @android.webkit.JavascriptInterface
        public void allPay(final String data, final String order_id, final String server_id,
                           final String th_id, final String voucher_id, final String pay_module_code,
                           final String otherparam, final String commodity_id, final String money,
                           final String currency_type, final String pay_module_type,
                           final String commodity_cnt, final String th_lev,
                           final String ext_1, final String ext_2) {
            // Makes the same call as the shorter overload but passes ext_1 and ext_2 through; page
            // JavaScript reaches it by passing 15 arguments.
            LogUtils.log("allPay2 = " + order_id);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    XYSdk.recharge(activity, new XYPayCallback() {
                        @Override
                        public void onPayComplete(String msg) {

                        }

                        @Override
                        public void onPayError(String msg) {

                        }
                    }, commodity_id, pay_module_code, otherparam, pay_module_type, th_lev, th_lev,
                            commodity_cnt, server_id, th_id, "1", voucher_id, ext_1, ext_2);

                }
            });
        }

    }

    /**
     * Returning null from both shouldInterceptRequest overloads makes the WebView fetch every
     * resource itself, replacing any interception WebViewClientBase does.
     */
    class NoInterceptWebViewClient extends WebViewClientBase {
        public NoInterceptWebViewClient(Context context) {
            super(context);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(com.tencent.smtt.sdk.WebView view, String url) {
            return null;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(com.tencent.smtt.sdk.WebView view, WebResourceRequest request) {
            return null;
        }
    }

}
