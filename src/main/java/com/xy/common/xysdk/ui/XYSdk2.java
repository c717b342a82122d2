/*
 * Boots a game SDK from the Application and the host Activity, keeps its shared state in static
 * fields, and forwards activity lifecycle calls to reporting, login and floating-ball helpers.
 * init2 records package and channel info, counts started activities to report foreground and
 * background, then blocks on configLatch until loadSdkConfig, on a worker thread, has fetched and
 * decrypted the channel config, which it uses to pick a numeric channel id and start reporters.
 * initOnCreate asks for a phone-state permission. startSdkInit runs either directly or from
 * onRequestPermissionsResult; it starts more reporters and gates settings, verify images and a
 * second config fetch behind a network check. Settings then drive the theme, risk control,
 * auto-login, notice triggers and agreement checks, while onStart and onStop attach an
 * accelerometer listener that brings back the floating ball on a shake.
 */
package com.xy.common.xysdk.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.hume.readapk.HumeSDK;
import com.tencent.bugly.crashreport.CrashReport;
import com.xy.common.xysdk.EncryptedPayload;
import com.xy.common.xysdk.LoginRecord;
import com.xy.common.xysdk.RiskControlManager;
import com.xy.common.xysdk.SdkConfig;
import com.xy.common.xysdk.ToastUtils;
import com.xy.common.xysdk.UpdateChecker;
import com.xy.common.xysdk.callback.AgreementCallback;
import com.xy.common.xysdk.callback.UpdateCallback;
import com.xy.common.xysdk.data.XY2Config;
import com.xy.common.xysdk.data.XY2Pics;
import com.xy.common.xysdk.data.XY2Settings;
import com.xy.common.xysdk.data.XYAccount;
import com.xy.common.xysdk.data.XYCommonResp;
import com.xy.common.xysdk.data.XYTheme;
import com.xy.common.xysdk.data.XYUserInfo;
import com.xy.common.xysdk.network.XYJsonCallback;
import com.xy.common.xysdk.util.AppInfoUtils;
import com.xy.common.xysdk.util.AppPrefs;
import com.xy.common.xysdk.util.BaiduReporter;
import com.xy.common.xysdk.util.DensityUtils;
import com.xy.common.xysdk.util.DeviceUtils;
import com.xy.common.xysdk.util.GdtChannelUtils;
import com.xy.common.xysdk.util.GdtReporter;
import com.xy.common.xysdk.util.KManager;
import com.xy.common.xysdk.util.LogUtils;
import com.xy.common.xysdk.util.OaidHelper;
import com.xy.common.xysdk.util.PackageInfoUtils;
import com.xy.common.xysdk.util.PermissionRequester;
import com.xy.common.xysdk.util.PreferenceUtils;
import com.xy.common.xysdk.util.ResourceIdFinder;
import com.xy.common.xysdk.util.SimulatorDetector;
import com.xy.common.xysdk.util.SpHelper;
import com.xy.common.xysdk.util.StringUtils;
import com.xy.common.xysdk.util.TappManager;
import com.xy.common.xysdk.util.UcReporter;
import com.xy.common.xysdk.util.ViewStyler;
import com.xy.common.xysdk.widget.AccountStore;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ys.banapp.AppBanChecker;
import com.ys.soul.Soul;
import com.ys.soul.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

/**
 * SDK核心管理类，负责SDK的初始化、配置加载、用户登录等核心功能。
 * 整合了GDT/UC/百度等渠道SDK初始化，
 * 以及悬浮窗、摇一摇、在线状态上报、插件检测等功能的生命周期管理。
 */
public class XYSdk2 {

    /**
     * When false, initOnCreate calls startSdkInit at once and never asks for READ_PHONE_STATE.
     */
    public static boolean permissionCheckEnabled = true;
    public static boolean isInitEnabled = true;
    public static boolean isOnlineCheckEnabled = true;
    /**
     * Set by initGameInfo; sent as gameid in the config query and passed on to payment, role,
     * play-log, update and risk-control calls.
     */
    public static String gameId;
    /**
     * Takes initGameInfo's secret argument; init2 passes an empty string, so this stays empty
     * unless initGameInfo is called again with a real value. checkVersion sends it.
     */
    public static String appKey;
    /**
     * Becomes true only after a successful settings reply, so loadSdkSettings stops refetching
     * once one succeeds; a failed or rejected reply leaves it false and a later call tries again.
     */
    public static boolean settingsLoaded = false;
    /**
     * Read for id and token by the lifecycle reports, onDestroy and plugin detection; it is never
     * assigned in this class.
     */
    public static XYUserInfo userInfo;
    /**
     * Decrypted settings from loadSdkSettings, null until the first success. checkUserAgreement
     * and checkNoticeAndLogin test for null; applyTriggers and autoLogin dereference it directly,
     * so they may only run after a successful load.
     */
    public static XY2Settings settings;
    /**
     * Written on a worker thread by loadSdkConfig; stays null when the fetch or decryption fails,
     * and every reader here checks for null before use.
     */
    public static XY2Config config;
    /**
     * Filled by loadVerifyImages on a successful reply; left as it was when the request fails or
     * the JSON does not parse.
     */
    public static XY2Pics verifyPics;
    public static boolean humeAvailable = false;
    public static boolean isFloatShown = false;


    public static boolean isSdkEnabled = true;



    /**
     * Has a count of one and is released in loadSdkConfig's finally block, so init2's await
     * returns whether the fetch worked or threw. Once it reaches zero, any later await returns
     * immediately.
     */
    private static CountDownLatch configLatch = new CountDownLatch(1);
    /**
     * Kept by showUserAgreement and handed to StringUtils.showUserAgrement only once the network
     * check passes with flag "2".
     */
    private static AgreementCallback agreementCallback;
    /**
     * A single shared timer: startPluginDetection cancels any earlier one before replacing it, and
     * onDestroy cancels it for whichever activity is destroyed.
     */
    private static Timer detectTimer;
    /**
     * Number of activities in the whole app that are between onStart and onStop. A move from 0 to
     * 1 is treated as the game coming to the foreground, and a return to 0 as it going to the
     * background.
     */
    private static int startedCount = 0;
    /**
     * Keyed by activity.toString() so that onDestroy can find and unregister the receiver that
     * initOnCreate registered for the same Activity object.
     */
    private static final Map<String, BroadcastReceiver> receivers = new HashMap<>();
    /**
     * Set in init2 and read in initOnCreate, so init2 must run first for its argument to take
     * effect.
     */
    private static boolean isBugReportEnabled = true;

    private static boolean noticeShown; // 避免重复显示公告弹窗
    private static String onlineState = "0"; // 游戏在线状态："0"=在线，"1"=离线

    private static boolean isRunning;

    /**
     * Stores the callback on the XYPayCenter singleton; nothing in this class calls it.
     */
    public static void setUpdateCallback(UpdateCallback callback) {
        XYPayCenter.instance().xyUpdateCallback = callback;
    }


    /**
     * Call from Application.onCreate before any activity starts. It blocks the calling thread
     * until the config request finishes. isBugReportEnabled is unboxed into a primitive field, so
     * passing null throws NullPointerException.
     */
    public static void init2(final Application application, final String gameId, Boolean isBugReportEnabled) {
        XYSdk2.isBugReportEnabled = isBugReportEnabled;

        // Memory figures are read once here, before the config thread starts, because
        // loadSdkConfig sends them as total_memory and run_memory. If this throws, both fields
        // keep whatever StringUtils already held.
        try {
            StringUtils.total_memory = String.valueOf(StringUtils.getTotalMemory(application));
            StringUtils.run_memory = String.valueOf(StringUtils.getAvailMemory(application));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Fills appid, aid and channelLock, which the channel checks below compare against; the
        // secret is passed as an empty string.
        initGameInfo(application, gameId, "");

        Soul.litBonfire(application, false);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Example trace: splash starts (0 to 1, reports "1"), game activity starts (1 to
                // 2), splash stops (2 to 1, nothing reported); pressing Home stops the game (1 to
                // 0, reports "0").
                if (startedCount == 0) {
                    onlineState = "0";
                    if (XYLoginCenter.getUser() != null) {
                        // Reports "1" when the app comes to the foreground and "0" when it goes to
                        // the background. The last argument is false here and true in onDestroy.
                        StringUtils.gameonlineout(activity, "1", userInfo.id, userInfo.token, false);
                    }
                }
                startedCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedCount--;
                if (startedCount == 0) {
                    onlineState = "1";
                    if (XYLoginCenter.getUser() != null) {
                        StringUtils.gameonlineout(activity, "0", userInfo.id, userInfo.token, false);
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });

        // 后台加载远程渠道配置
        Thread configThread = new Thread(new Runnable() {
            @Override
            public void run() {
                loadSdkConfig(application);
            }
        });
        // The request itself runs on a worker thread, but the caller still waits on the latch
        // below, so init2 returns only after the config attempt ends.
        configThread.start();

        try {
            // Waits without a timeout. If the thread is interrupted, the stack trace is printed
            // and init continues with config possibly still null.
            configLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // With no config, none of the channel lookups or reporter starts below run, and aid keeps
        // its package value.
        if (config != null) {
            boolean isHumeAvailable = false;
            // Runs only when the channel lock is "TT", aid is still "0", and the config carries
            // both tapp fields. Class.forName probes for the library first, so a build without it
            // skips the lookup instead of failing on the call.
            if (TextUtils.equals("TT", StringUtils.channelLock) && TextUtils.equals("0", StringUtils.aid) && config.isTappname() && config.isTappid()) {
                try {
                    Class.forName("com.bytedance.hume.readapk.HumeSDK");
                    isHumeAvailable = true;
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                if (isHumeAvailable) {
                    String hume_aid = "";
                    try {
                        hume_aid = HumeSDK.getChannel(application);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.e("gamesdk", "HumeSDK channel = " + hume_aid);
                    // Only a non-empty, all-digit channel replaces aid: "12345" is taken, while
                    // "abc" or "" leaves "0". The emptiness check is needed because
                    // TextUtils.isDigitsOnly returns true for an empty string.
                    if (!TextUtils.isEmpty(hume_aid) && TextUtils.isDigitsOnly(hume_aid)) {
                        StringUtils.aid = hume_aid;
                    }
                }
            }
            // Same rule as the branch above, for the "GDT" channel lock, using the channel read by
            // GdtChannelUtils.
            if (TextUtils.equals("GDT", StringUtils.channelLock) && TextUtils.equals("0", StringUtils.aid)
                    && config.isGDTAppid()
                    && config.isGDTAppname()) {

                String gdtchannel = GdtChannelUtils.getChannel(application);
                Log.e("gamesdk", "gdtchannelSDK channel = " + gdtchannel);


                if (!TextUtils.isEmpty(gdtchannel) && TextUtils.isDigitsOnly(gdtchannel)) {
                    StringUtils.aid = gdtchannel;
                }
            }
            // The UC reporter is started here in init2. The Baidu reporters below are only
            // initialised here and are started later in startSdkInit.
            if (config.isUCAppid() && config.isUCAppname()) {
                // UC上报 init
                UcReporter.init(application, config.ucappid, config.ucappname);
                UcReporter.start();
            }
            if (config.isBaiduAppid() && config.isBaiduAppname()) {
                // baidu上报 init
                LogUtils.debug("上报百度 init");
                // baiduappid must be a decimal number: Long.valueOf throws NumberFormatException
                // otherwise, and nothing in init2 catches it.
                BaiduReporter.init(application, Long.valueOf(config.baiduappid).longValue(), config.baiduappname);
            }
            // Both Baidu configurations may be present, in which case BaiduReporter.init runs
            // twice, once for each id.
            if (config.isBaidusosoAppid() && config.isBaidusosoAppname()) {
                // baidu上报 init
                LogUtils.debug("上报百度凤巢 init");
                BaiduReporter.init(application, Long.valueOf(config.baidusosoappid).longValue(), config.baidusosoappname);
            }
        }

    }

    /**
     * Fields are filled in order. A NameNotFoundException is caught and printed, leaving every
     * field after the failing call at its earlier value.
     */
    public static void initGameInfo(Application application, String gameId, String secret) {
        XYSdk2.gameId = gameId;
        XYSdk2.appKey = secret;
        try {
            StringUtils.appVersionName = DeviceUtils.getVersionName(application);
            StringUtils.appid = AppInfoUtils.getAppId(application);
            StringUtils.aid = AppInfoUtils.getAid(application);
            StringUtils.channelLock = AppInfoUtils.getChannelLock(application);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called once per start path, either from initOnCreate or from the permission result with code
     * 4097. Later steps depend on checkSimulator and the config loaded by init2.
     */
    private static void startSdkInit(Activity activity) {

        // 集成黑应用SDK
        String blackUrl = StringUtils.AESencryption(activity, new StringBuilder(), "https://www.gamesdk.example/sdkv3/sdkinit/blackApp");
        Log.e("GAMESDK", " BA.instance().init  url:"+blackUrl);
        AppBanChecker.instance().init(activity, true, blackUrl);
        // Sets StringUtils.isSimulator, which onStart reads to decide on the shake listener, and
        // isSimulatorid, which the second loadSdkConfig call below sends. The first call from
        // init2 ran before this and sent the earlier value.
        checkSimulator(activity);


        if (config != null) {

            if (config.isTappid() && config.isTappname()) {
                // TAPP SDK 初始化
                TappManager.init(activity, config.tappid, StringUtils.appid + StringUtils.aid);
            }

            // Checks XYPayCenter's gdtId and gdtSec rather than config, so it depends on what
            // loadSdkConfig handed to XYPayCenter.setGDT.
            if (XYSdk2.isGdtConfigured()) {
                // GDT初始化
                GdtReporter.init(activity, XYPayCenter.instance().gdtId, XYPayCenter.instance().gdtSec, XYPayCenter.instance().gdtPackage_id);
            }

            if (config.isKappid() && config.isKappname()) {
                KManager.init(activity, config.kappid, config.kappname);
            }

            if (config != null) {
                if (config.isBaiduAppid() && config.isBaiduAppname()) {
                    // baidu上报
                    BaiduReporter.start();
                }
                if (config.isBaidusosoAppid() && config.isBaidusosoAppname()) {
                    // baidu上报
                    BaiduReporter.start();
                }

            }

        }


        // Flag "1": when offline, shows the exit/reconnect dialog; when online, loads settings and
        // verify images and fetches config a second time.
        showNetworkDialog(activity, "1");

        XYLoginCenter.instance().init(activity);
        // 启动插件定时检测
        startPluginDetection(activity);

        // Copies each account in the stored account list into AccountStore as a LoginRecord
        // stamped with the current time and "0". The list is then replaced with an empty one, so
        // the next start has nothing left to copy.
        ArrayList<XYAccount> accountArrayList = PreferenceUtils.getAccountList(activity);
        if (accountArrayList != null && accountArrayList.size() > 0) {
            for (XYAccount account : accountArrayList) {
                AccountStore accountStore = new AccountStore(activity);
                accountStore.saveRecord(new LoginRecord(account.account, account.password, System.currentTimeMillis(), "", "", "0"));
            }
        }
        PreferenceUtils.setAccountList(activity, new ArrayList<XYAccount>());

    }


    /**
     * Every result is passed to the Baidu reporters when they are configured and, at the end, to
     * PermissionRequester, whatever the request code.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

        LogUtils.debug("onRequestPermissionsResult");

        // 4097 is the code initOnCreate uses for READ_PHONE_STATE. grantResults is not checked, so
        // init starts whether the permission was granted or denied.
        if (requestCode == 4097) {
            startSdkInit(activity);
        }

        if (XYSdk2.isGdtConfigured()) {
            // Code 4353 reaches GdtReporter only when isGdtConfigured is true.
            if (4353 == requestCode) {
                // gdt 注册权限回调
                GdtReporter.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
            }
        }

        if (config != null) {
            if (config.isBaiduAppid() && config.isBaiduAppname()) {
                LogUtils.debug("baidu onRequestPermissionsResult");
                // baidu上报
                BaiduReporter.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
            if (config.isBaidusosoAppid() && config.isBaidusosoAppname()) {
                LogUtils.debug("baidu onRequestPermissionsResult");
                // baidu上报
                BaiduReporter.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }

        PermissionRequester.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }


    public static void login(Activity activity, XYLoginCallback callback) {

        XYLoginCenter loginCenter = XYLoginCenter.instance();
        loginCenter.login(activity, callback);
    }


    /**
     * Only some arguments are forwarded, and in a different order (cost, d2, goodscode2,
     * goodsDesc, str_unit, chid, goodsName, ...), with the static gameId inserted. Compare with
     * startPayDialog's parameter order before changing either side.
     */
    public static void pay(Activity activity, final XYPayCallback callback, String cost, String goodsName, String goodsDesc, String goodscode, String chid, String d1, String d2, String str_unit, String goodscode2, String xyUserId, String xyRoleId, String xyGoodsId, String xySecret) {
        XYPayCenter center = XYPayCenter.instance();
        center.startPayDialog(activity, callback, cost, d2, goodscode2, goodsDesc, str_unit, chid, goodsName, xyRoleId, gameId, xyGoodsId, xySecret);
    }


    /**
     * Runs XYLoginCenter.logout on the UI thread, so this can be called from any thread.
     */
    public static void showLoginPanel(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                XYLoginCenter center = XYLoginCenter.instance();
                center.logout(activity);
            }
        });

    }

    public static void exit(Activity activity, XYExitCallback callback) {
        DeviceUtils.showExitDialog(activity, callback);
    }


    /**
     * Calls createRole. The caller's uid is used only when no user is logged in; otherwise the
     * logged-in user's id takes its place. fo_balance is not passed.
     */
    public static void openUserCenter(Activity activity, String uid, String rid, String lv, String rolename, String fo_balance) {
        XYLoginCenter loginCenter = XYLoginCenter.instance();
        XYUserInfo xyUserInfo = XYLoginCenter.getUser();
        if (xyUserInfo == null) {
            loginCenter.createRole(activity, uid, gameId, rid, lv, rolename);
        } else {
            loginCenter.createRole(activity, xyUserInfo.id, gameId, rid, lv, rolename);
        }

    }

    /**
     * Same uid rule as openUserCenter, but it reports a play log and includes fo_balance.
     */
    public static void openUserCenterWithExtra(Activity activity, String uid, String rid, String lv, String rolename, String fo_balance) {
        XYLoginCenter loginCenter = XYLoginCenter.instance();
        XYUserInfo xyUserInfo = XYLoginCenter.getUser();
        if (xyUserInfo == null) {
            loginCenter.reportPlayLog(activity, uid, gameId, rid, lv, rolename, fo_balance);
        } else {
            loginCenter.reportPlayLog(activity, xyUserInfo.id, gameId, rid, lv, rolename, fo_balance);
        }
    }

    /**
     * Needs a logged-in user: XYLoginCenter.getUser() returning null makes xyUserInfo.id throw
     * NullPointerException.
     */
    public static void reportEvent(Activity activity, String type, String data) {
        XYUserInfo xyUserInfo = XYLoginCenter.getUser();
        XYLoginCenter.instance().reportEvent(activity, xyUserInfo.id, type, data);
    }


    /**
     * Call from the game activity's onCreate after init2 has run, since it reads
     * isBugReportEnabled and the appid and aid set by initGameInfo.
     */
    public static void initOnCreate(final Activity activity) {

        if (isBugReportEnabled) {
            CrashReport.initCrashReport(activity, "YOUR_BUGLY_APP_ID", false);
            CrashReport.setAppChannel(activity, StringUtils.appid + "-" + StringUtils.aid);
            CrashReport.setAppPackage(activity, activity.getPackageName());
            CrashReport.setAppVersion(activity, DeviceUtils.getVersionCode(activity) + "");
        }
        AppInfoUtils.init(activity);
        // Checks the fixed base address for the word "interface"; the test-build toast appears
        // only when it is present.
        if ("https://www.gamesdk.example/".contains("interface")) {
            Toast.makeText(activity, "GAMESDK为interface-测试版", Toast.LENGTH_LONG).show();
        }
        Soul.getUserAgent(activity.getApplication());

        try {
            StringUtils.oaid = AppPrefs.getOaid(activity.getApplicationContext());
            LogUtils.debug("======oaid" + StringUtils.oaid);
            // A cached OAID from AppPrefs is used if there is one. Otherwise, on API 28 and above,
            // it is fetched asynchronously and the callback saves it, so later launches read it
            // from AppPrefs at the start of this block. Until the callback fires, StringUtils.oaid
            // stays empty.
            if (TextUtils.isEmpty(StringUtils.oaid) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                OaidHelper.fetchOaid(activity, new OaidHelper.OaidCallback() {
                    @Override
                    public void onOaidReceived(String oaid) {
                        StringUtils.oaid = oaid;
                        LogUtils.debug("===oaid" + StringUtils.oaid);
                        AppPrefs.setOaid(activity, StringUtils.oaid);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The shake listener always targets this stored activity, not the one that registered the
        // sensor.
        StringUtils.gameActivity = activity;
        TelecomLoginHelper.getInstance().preLogin(activity);
        if (!permissionCheckEnabled) {
            startSdkInit(activity);
        } else {
            // Any return value other than 4354 starts init immediately. With 4354, init waits for
            // onRequestPermissionsResult with code 4097.
            int state = PermissionRequester.requestPermission(activity, Manifest.permission.READ_PHONE_STATE, 4097);
            if (state != 4354) {
                startSdkInit(activity);
            }
        }
        GdtReporter.onCreate(activity);

        // 注册 activity_control 广播接收器
        ActivityControlReceiver controlReceiver = new ActivityControlReceiver(activity);
        // From API 33 the receiver is registered as not exported, so only broadcasts from inside
        // the app reach it. Older levels have no such flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(controlReceiver, new IntentFilter("activity_control"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(controlReceiver, new IntentFilter("activity_control"));
        }
        receivers.put(activity.toString(), controlReceiver);

    }

    /**
     * Shows the floating ball on every resume; onPause hides it again, so the ball is visible only
     * while an SDK-tracked activity is resumed.
     */
    public static void onResume(Activity activity) {
        KManager.onResume(activity);
        Log.e("gamesdk", "onResume");
        XYLoginCenter.showFloatball(activity);
        if (isGdtConfigured()) {
            GdtReporter.onResume(activity);
        }
        TappManager.onResume(activity);


    }

    public static void onPause(Activity activity) {
        LogUtils.debug("onPause");
        KManager.onPause(activity);
        XYLoginCenter.hideFloatball(activity);
        TappManager.onPause(activity);


    }

    public static void onDestroy(Activity activity) {
        LogUtils.debug("===onDestroy");
        //游戏退出登入 日志上报
        if (XYLoginCenter.getUser() != null) {
            // Reports "0" with the final flag true, while the lifecycle callbacks pass false.
            StringUtils.gameonlineout(activity, "0", userInfo.id, userInfo.token, true);
        }

        // The timer is static, so destroying any activity passed here stops plugin detection for
        // the whole app until startPluginDetection runs again.
        if (detectTimer != null) detectTimer.cancel();


        ToastUtils.cancel(activity);
        try {
            // 注销广播接收器
            String activityKey = activity.toString();
            // If no receiver was registered for this activity, the failure from unregisterReceiver
            // is caught and printed, and the remove call is skipped.
            activity.unregisterReceiver(receivers.get(activityKey));
            receivers.remove(activityKey);

        } catch (Exception e) {
            e.printStackTrace();
        }

        XYLoginCenter.instance().onDestroy(activity);

    }

    public static void onStart(Activity activity) {
        LogUtils.debug("onStart 1");
        // The splash activity is skipped, so the shake listener is only ever tied to later
        // activities.
        if (activity instanceof XYSplashActivty) {
            LogUtils.debug("onStart  activity instanceof XYSplashActivty");
            return;
        }
        LogUtils.debug("onStart  activity.isDestroyed " + activity.isDestroyed() + "||isHadShake:" + StringUtils.isHadShake);
        // Below API 23 shaking is turned off entirely, as it is on devices detected as simulators.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (StringUtils.isSimulator) {
                StringUtils.isHadShake = false;
            } else {// 不是模拟器的话，注册摇一摇监听
                StringUtils.isHadShake = true;
                // Any earlier registration is dropped before a fresh SensorManager is fetched, so
                // a repeated onStart does not leave the listener registered twice.
                if (null != sensorManager) {
                    if (null != shakeSensor) {
                        sensorManager.unregisterListener(shakeListener);
                        shakeSensor = null;
                        sensorManager = null;
                    }
                }
                sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
                if (null != sensorManager) {
                    shakeSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                    if (null != shakeSensor) {
                        // SENSOR_DELAY_UI is a moderate sampling rate; each event reaches onShake
                        // through shakeListener.
                        sensorManager.registerListener(shakeListener, shakeSensor, SensorManager.SENSOR_DELAY_UI);
                    }
                }
                LogUtils.debug("onStart  end");
            }
        } else {
            StringUtils.isHadShake = false;
        }
    }

    // The shake listener runs only while the game is started; onStart registers it again.
    public static void onStop(Activity activity) {
        if (null != sensorManager) {
            sensorManager.unregisterListener(shakeListener);
        }
    }

    static Sensor shakeSensor;
    static SensorManager sensorManager;
    /**
     * A single static listener instance, so the same object can be unregistered in onStop and
     * onStart.
     */
    private static SensorEventListener shakeListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            onShake(StringUtils.gameActivity, sensorEvent);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {
        }
    };

    private static void onShake(Activity activity, SensorEvent sensorEvent) {
        // Shakes are ignored until the user has logged in.
        if(!StringUtils.isLogined)return;
        if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Values are accelerations in m/s² along the device axes. Z is not checked, so gravity
            // (about 9.8 on Z when the device lies flat) never triggers a shake; X = 30 or Y = -28
            // would.
            final float X = sensorEvent.values[0];
            final float Y = sensorEvent.values[1];
            final float Z = sensorEvent.values[2];
            final float shakeThreshold = 27.0F;
            // A shake needs more than 27 on the X or Y axis, and is further gated by
            // StringUtils.hasIntervalPassed(2000).
            if ((Math.abs(X) > shakeThreshold || Math.abs(Y) > shakeThreshold)) {
                if (StringUtils.hasIntervalPassed(2000)) {
                    try {
                        LogUtils.debug("onSensorChangeds 触发摇一摇");
                        // Clears the stored "hide forever" flag and the in-memory hide flags
                        // before showing the ball, so a shake brings the ball back even after the
                        // user hid it permanently.
                        SpHelper.put(activity, "isForeverHideFloat", false);
                        StringUtils.isMobileShakeActivity = false;
                        StringUtils.isHideFloat = false;
                        XYLoginCenter.showFloatball(activity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Uses gameId and appKey; appKey is empty if only init2 was used.
     */
    public static void checkVersion(Activity activity) {
        UpdateChecker updateChecker = new UpdateChecker(activity, false);
        updateChecker.check(gameId, appKey);
    }

    /**
     * Asynchronous, and it returns at once. The context is later cast to Activity in both
     * callbacks, so callers must pass an Activity, as showNetworkDialog does.
     */
    private static void loadSdkSettings(final Context context) {
        if(settingsLoaded)return;
        Soul.loopGet(StringUtils.AESencryption(context, new StringBuilder(), "https://www.gamesdk.example/sdkv3/sdkinit/sdkSettings"))
                .execute(new XYJsonCallback<XYCommonResp<EncryptedPayload>>(new TypeToken<XYCommonResp<EncryptedPayload>>() {
                }, context) {
                    @Override
                    public void onSuccess(Response<XYCommonResp<EncryptedPayload>> response) {
                        XYCommonResp resp = response.body();
                        if (response.body().isSuccess()) {
                            settingsLoaded = true;
                            // The result holds an encrypted data and key pair that decrypts to the
                            // settings JSON.
                            String infoStr = StringUtils.AESdecrypt(((EncryptedPayload) resp.result).data, ((EncryptedPayload) resp.result).key);
                            Gson gson = new Gson();
                            settings = gson.fromJson(infoStr, XY2Settings.class);
                            // Server theming is applied only when XYLoginCenter has not flagged
                            // its own theme. Both failure paths fall back to "xy3default" under
                            // the same condition.
                            if (!XYLoginCenter.instance().isXYTheme) {
                                XYLoginCenter.instance().loadTheme(context, settings.XYTheme);
                            }

                            // Risk control starts only when status is "1" and the platform string
                            // matches the one checked here.
                            if (settings != null && TextUtils.equals("1", settings.risk_control_status) && TextUtils.equals("shumei", settings.risk_control_plat)) {
                                String orgnization = "";
                                String public_key = "";
                                String roleName = "";
                                try {
                                    // orgnization and public_key stay "" when risk_control_ext is
                                    // not JSON. For roleName: with app ext {"123":"x"}, gameId
                                    // "123" gives "x", while gameId "456" makes getString throw,
                                    // and "default" is used.
                                    orgnization = new JSONObject(settings.risk_control_ext).optString("orgnization");
                                    public_key = new JSONObject(settings.risk_control_ext).optString("android_public_key");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    roleName = new JSONObject(settings.risk_control_app_ext).getString(gameId);
                                } catch (Exception e) {
                                    roleName = "default";
                                    e.printStackTrace();
                                }

                                RiskControlManager.getInstance().init(context, orgnization, roleName, public_key);
                            }

                            // applyTriggers and autoLogin dereference settings fields, so they run
                            // only in this success branch. autoLogin also casts the context to
                            // Activity.
                            applyTriggers();
                            autoLogin((Activity) context);

                            // 协议版本比对
                            try {
                                // Marks a new agreement only when agreementSet is present and not
                                // "0", a version has been stored before, and it differs from the
                                // server's version. On a first install nothing is stored, so
                                // nothing is flagged.
                                if (settings.agreementSet != null && !settings.agreementSet.equals("0")) {
                                    if (!TextUtils.isEmpty(PreferenceUtils.getAgreementVersion(context))) {
                                        if (settings.agreementVersion != null && !PreferenceUtils.getAgreementVersion(context).equals(settings.agreementVersion)) {
                                            StringUtils.isNewUserAgreem = true;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // 使用默认主题
                            if (!XYLoginCenter.instance().isXYTheme) {
                                XYLoginCenter.instance().loadTheme(context, "xy3default");
                            }
                            // autoLogin does not run on failure, so the telecom helper is told
                            // login handling is done here instead.
                            TelecomLoginHelper.getInstance().notifyLoginDone();
                        }
                        // Pay config is set up on success and failure alike, so payment
                        // initialisation does not depend on settings.
                        XYPayCenter.instance().initConfig((Activity) context, gameId);
                    }

                    @Override
                    public void onError(Response<XYCommonResp<EncryptedPayload>> response) {
                        super.onError(response);
                        TelecomLoginHelper.getInstance().notifyLoginDone();
                        // 使用默认主题
                        if (!XYLoginCenter.instance().isXYTheme) {
                            XYLoginCenter.instance().loadTheme(context, "xy3default");
                        }
                        XYPayCenter.instance().initConfig((Activity) context, gameId);
                    }
                });
    }


    /**
     * Handler() binds to the calling thread's Looper and throws when that thread has none. After
     * 1000 ms, "1" starts telecom auto-login, "0" and "2" just notify that login handling is done,
     * and any other value does nothing.
     */
    private static void autoLogin(Activity activity) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (settings.autologin.equals("0")) {
                    TelecomLoginHelper.getInstance().notifyLoginDone();
                } else if (settings.autologin.equals("1")) {
                    TelecomLoginHelper.getInstance().autoLogin(activity);
                    return;
                } else if (settings.autologin.equals("2")) {
                    TelecomLoginHelper.getInstance().notifyLoginDone();
                    return;
                }
            }
        }, 1000L);

    }

    /**
     * Makes blocking network calls with execute(), so it must run off the main thread; both
     * callers start it on a new thread.
     */
    private static void loadSdkConfig(final Application application) {
        // 服务器配置的渠道相关
        StringBuilder httpParams = new StringBuilder();

        try {
            // Each value is appended as it is after an & separator, and the whole string goes to
            // AESencryption together with the endpoint.
            httpParams.append("&bd_vid=" + StringUtils.bdVid);
            httpParams.append("&design_id=" + StringUtils.desginId);
            httpParams.append("&aid=" + StringUtils.aid);
            httpParams.append("&appid=" + StringUtils.appid);
            httpParams.append("&version=13.81");
            httpParams.append("&package=" + PackageInfoUtils.getPackageName(application));
            httpParams.append("&packageVersion=" + PackageInfoUtils.getVersionName(application));
            httpParams.append("&gameid=" + gameId);
            httpParams.append("&etype=" + "android");
            httpParams.append("&oaid=" + StringUtils.oaid);
            httpParams.append("&total_memory=" + StringUtils.total_memory);
            httpParams.append("&run_memory=" + StringUtils.run_memory);
            httpParams.append("&is_simulator=" + StringUtils.isSimulatorid);

            httpParams.append("&xattach=" + StringUtils.xattach);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            // The reply's result object carries two fields, o and t, which are passed to
            // AESdecrypt as data and key; the decrypted JSON becomes the config.
            okhttp3.Response response = Soul.loopGet(StringUtils.AESencryption(httpParams.toString(),"https://www.gamesdk.example/sdkv3/sdkinit/sdkConfig")).execute();
            String result = response.body().string();

            JSONObject resultJSON = new JSONObject(result).optJSONObject("result");

            Gson gson = new Gson();
            String infoStr = StringUtils.AESdecrypt(resultJSON.optString("o"), resultJSON.optString("t"));
            LogUtils.info("config info loaded");
            config = gson.fromJson(infoStr, XY2Config.class);


            // The second request runs only when both GDT fields are set. If it fails, package_id
            // stays "" but setGDT is still called with the app id and name.
            if (config.isGDTAppid() && config.isGDTAppname()) {
                // GDT定制化
                String package_id = "";
                try {
                    okhttp3.Response response2 = Soul.loopGet(StringUtils.AESencryption(httpParams.toString(),"https://www.gamesdk.example/sdkv3/sdkinit/getQudaoPackageId")).execute();
                    String result2 = response2.body().string();

                    JSONObject resultJSON2 = new JSONObject(result2).optJSONObject("result");
                    String infoStr2 = StringUtils.AESdecrypt(resultJSON2.optString("o"), resultJSON2.optString("t"));
                    package_id = new JSONObject(infoStr2).optString("package_id");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                XYPayCenter.instance().setGDT(config.gdtappid, config.gdtappname, package_id);

            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Released in finally so that init2's wait ends even when a request, decryption or
            // parse step throws.
            configLatch.countDown();
        }
    }

    /**
     * Needs settings and public_show to be non-null. Trigger "1", "2" and "3" set the pay, login
     * and float-ball notice flags; other values are ignored. For example, ["2","3"] sets the login
     * and float-ball flags. Flags are only ever set to true here.
     */
    public static void applyTriggers() {
        if (settings.trigger != null && settings.public_show.equals("1") && (settings.trigger.size()) > 0) {
            for (int i = 0; i < settings.trigger.size(); i++) {
                switch (settings.trigger.get(i)) {
                    case "1": // 支付前需要显示公告
                        StringUtils.isPayShowWindow = true;
                        break;
                    case "2": // 登录前需要显示公告
                        StringUtils.isLoginShowWindow = true;
                        break;
                    case "3": // 点击悬浮球前需要显示公告
                        StringUtils.isFloatBallShowWindow = true;
                        break;
                }
            }
        }
    }

    /**
     * The agreement is shown only when agreementSet is "2" and the stored agreement value is 0;
     * every other case goes straight to the notice check.
     */
    public static void checkUserAgreement(Activity activity, String flag) {
        if (settings != null && settings.agreementSet != null && settings.agreementSet.equals("2") && PreferenceUtils.getUserAgreem(activity) == 0) {
            XYLoginCenter.instance().userAgreement(activity, flag);
        } else {
            checkNoticeAndLogin(activity);
        }
    }

    /**
     * Works as a two-call handshake. With notice_show "1" and isUserAgreem true, the first call
     * shows the notice and sets noticeShown. The second call starts login, clears isUserAgreem and
     * resets noticeShown. It is synchronized on the class, so concurrent calls cannot both see the
     * same noticeShown.
     */
    public synchronized static void checkNoticeAndLogin(Activity activity) {
        if (noticeShown) {
            if (StringUtils.isUserAgreem) {
                XYLoginCenter.instance().isStartLoging = true;
                XYLoginCenter.instance().startLogin(activity, null);
                StringUtils.isUserAgreem = false;
            }
            noticeShown = false;
            return;
        }
        if (settings != null && settings.notice_show != null && settings.notice_show.equals("1")) {
            XYLoginCenter.instance().getNotice(activity, false);
            noticeShown = true;
        } else if (StringUtils.isUserAgreem) {
            XYLoginCenter.instance().isStartLoging = true;
            XYLoginCenter.instance().startLogin(activity, null);
            StringUtils.isUserAgreem = false;

        }
    }

    /**
     * 启动定时检测，每分钟检查一次是否有可疑插件
     */
    public static void startPluginDetection( final Context context) {
        // Records the detection start time in StringUtils before the timer begins.
        StringUtils.startTime = StringUtils.getintTime();
        if (detectTimer != null) {
            detectTimer.cancel();
        }
        // Timer(true) runs its thread as a daemon, so the timer alone does not keep the process
        // alive.
        detectTimer = new Timer(true);
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                String xyuid = "";
                if (userInfo != null) {
                    xyuid = userInfo.id;
                }
                // 调用 XYLoginCenter 的 detectOffendingPlugins() 方法
                XYLoginCenter.instance().detectOffendingPlugins(context, xyuid);
            }
        };
        // First run after 100 ms, then every 60,000 ms, all on the timer thread rather than the UI
        // thread. userInfo is read on each tick, so a login after start changes the uid sent.
        detectTimer.schedule(task, 100, 60 * 1000);
    }

    private static boolean overlayRequested;

    /**
     * Only one manufacturer string gets past the switch; every other device returns immediately.
     */
    public static void requestOverlayPermission(Activity activity) {
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        switch (manufacturer) {
            case "meizu":
                break;
            default:
                return;

        }


        // Settings.canDrawOverlays exists from API 23, hence the version gate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(activity)) {
                overlayRequested = true;
                Toast.makeText(activity, "请点击【权限管理】-打开【悬浮窗】权限", Toast.LENGTH_LONG).show();
                try {
                    // The result comes back to the activity's onActivityResult with request code
                    // 400; a failure to start the settings screen is caught and printed.
                    activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName())), 400);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 是否配置了GDT的id和secret
     *
     * @return
     */
    public static boolean isGdtConfigured() {
        // True only when XYPayCenter holds both a non-empty GDT id and a non-empty secret.
        boolean is = false;
        if (!TextUtils.isEmpty(XYPayCenter.instance().gdtId) && !TextUtils.isEmpty(XYPayCenter.instance().gdtSec)) {
            is = true;
        }

        return is;
    }

    /**
     * Keeps the callback and runs the network check with flag "2", so the agreement is shown only
     * when the device is online.
     */
    public static void showUserAgreement(Activity activity, AgreementCallback callback) {
        agreementCallback = callback;
        Log.e("GAMESDK", "showUserAgrement");
        showNetworkDialog(activity, "2");
    }

    /**
     * 检查网络是否连接
     * 若网络没有连接则弹窗退出
     */
    private static void showNetworkDialog(final Activity activity, final String flag) {
        // When offline, a modal dialog offers to exit or to retry. Retrying calls this method
        // again with the same flag, so it loops until the network returns or the user exits.
        if (!StringUtils.isNetworkConnected(activity)) {
            final AlertDialog mExitDialog = new AlertDialog.Builder(activity).create();
            mExitDialog.show();

            // 竖屏模式
            if (SdkConfig.channel.contains("liuyan") && DeviceUtils.isPortrait(activity)) {
                mExitDialog.getWindow().setLayout(DensityUtils.dip2px(activity, 450.0F), DensityUtils.dip2px(activity, 370.0F));
            }

            mExitDialog.setCancelable(false);// 点击对话框外部时对话框不会消失
            mExitDialog.setContentView(ResourceIdFinder.getIdentifier(activity, "layout", "xyyou_dialog_select"));
            /**窗口大小*/
            RelativeLayout xyyou_rl_dialog = mExitDialog.getWindow().findViewById(ResourceIdFinder.getIdentifier(activity, "id", "rl_dialog_back"));

            RelativeLayout content_bg = mExitDialog.getWindow().findViewById(ResourceIdFinder.getIdentifier(activity, "id", "xyyou_lly_content_dialog"));
            /**内容*/
            TextView textView = mExitDialog.getWindow().findViewById(ResourceIdFinder.getIdentifier(activity, "id", "xyyou_tv_content_dialog"));
            /**确定*/
            TextView tv_ok = mExitDialog.getWindow().findViewById(ResourceIdFinder.getIdentifier(activity, "id", "xyyou_tv_ok_dialog"));
            /**取消*/
            TextView tv_cancel = mExitDialog.getWindow().findViewById(ResourceIdFinder.getIdentifier(activity, "id", "xyyou_tv_cancel_dialog"));
            tv_ok.setText("退出");
            tv_cancel.setText("重连");
            String bg;
            // Three layouts result: liuyan portrait uses 450 x 370 with the image and a
            // transparent content area; liuyan landscape uses the theme size with no image; every
            // other channel uses the theme size with the image and the theme background colour.
            if (SdkConfig.channel.contains("liuyan") && !DeviceUtils.isPortrait(activity)) {
                bg = "";
            } else {
                bg = "xyyou2_bigdialogbackground.png";
            }
            if (SdkConfig.channel.contains("liuyan") && DeviceUtils.isPortrait(activity)) { // 竖屏

                ViewStyler.setBackgroundImage(activity, xyyou_rl_dialog, 450, 370, bg);
                content_bg.setBackground(ViewStyler.createBackground(activity, content_bg, XYTheme.systemWidth, XYTheme.systemHeight, XYTheme.transparent, XYTheme.UIRadius));
            } else {
                ViewStyler.setBackgroundImage(activity, xyyou_rl_dialog, XYTheme.bigdialogbackgroundColorWidth, XYTheme.bigdialogbackgroundColorHeight, bg);
                content_bg.setBackground(ViewStyler.createBackground(activity, content_bg, XYTheme.systemWidth, XYTheme.systemHeight, XYTheme.backgroundColor, XYTheme.UIRadius));
            }
            LogUtils.debug("======checkNet XYTheme.bigdialogbackgroundColorWidth:" +
                    XYTheme.bigdialogbackgroundColorWidth + "XYTheme.bigdialogbackgroundColorHeight:" + XYTheme.bigdialogbackgroundColorHeight);
            // 按钮
            ViewStyler.setTextStyle(tv_cancel, XYTheme.buttonSize, XYTheme.buttonColor);
            tv_cancel.setBackground(ViewStyler.createBackground(activity, tv_cancel, 0, 0, XYTheme.mainColor, XYTheme.UIRadius));
            tv_ok.setBackground(ViewStyler.createStrokeBackground(activity, 1, XYTheme.mainColor, "", XYTheme.UIRadius));
            ViewStyler.setTextStyle(tv_ok, XYTheme.buttonSize, XYTheme.mainColor);

            // 提示
            textView.setText("网络断开，请打开网络");
            ViewStyler.setTextStyle(textView, XYTheme.loginTipSize, XYTheme.primaryColor);

            // 重连
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismissing before recursing means at most one of these dialogs is on screen
                    // at a time.
                    mExitDialog.dismiss();
                    showNetworkDialog(activity, flag);
                }
            });

            tv_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Finishes the activity and then ends the process with System.exit(0).
                    mExitDialog.dismiss();
                    activity.finish();
                    System.exit(0);
                }
            });
        } else {// 网络正常，激活初始化入口
            // Flag "1" starts settings and verify-image loading (both asynchronous) and a config
            // fetch on a new thread; flag "2" shows the agreement; any other flag does nothing.
            if (flag.equals("1")) {
                loadSdkSettings(activity);
                loadVerifyImages(activity);

                // 服务器配置的渠道相关
                Thread configThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        loadSdkConfig(activity.getApplication());
                    }
                });
                configThread.start();

                return;
            } else if (flag.equals("2")) {
                StringUtils.showUserAgrement(activity, agreementCallback);
                return;
            } else {
                return;
            }
        }
    }

    /**
     * Asynchronous and without retries: on failure verifyPics keeps its earlier value, and Gson
     * parse errors are caught and printed.
     */
    public static void loadVerifyImages(final Context context) {
        Soul.loopGet(StringUtils.AESencryption(context, new StringBuilder(), "https://www.gamesdk.example/sdkv3/sdkinit/getVerifyCodeImages"))
                .execute(new XYJsonCallback<XYCommonResp<EncryptedPayload>>(new TypeToken<XYCommonResp<EncryptedPayload>>() {
                }, context) {
                    @Override
                    public void onSuccess(Response<XYCommonResp<EncryptedPayload>> response) {
                        XYCommonResp resp = response.body();
                        if (response.body().isSuccess()) {
                            String infoStr = StringUtils.AESdecrypt(((EncryptedPayload) resp.result).data, ((EncryptedPayload) resp.result).key);
                            try {
                                Gson gson = new Gson();
                                verifyPics = gson.fromJson(infoStr, XY2Pics.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });
    }


    /**
     * Does nothing unless StringUtils.isCheckSimulator is set. If detection throws, isSimulator
     * and isSimulatorid keep their earlier values.
     */
    private static void checkSimulator(final Context context) {
        if (!StringUtils.isCheckSimulator) {
            return;
        }
        try {
            StringUtils.isSimulator = SimulatorDetector.getInstance().isSimulator(context, 0);
            if (StringUtils.isSimulator) {
                StringUtils.isSimulatorid = "1";
            } else {
                StringUtils.isSimulatorid = "0";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
