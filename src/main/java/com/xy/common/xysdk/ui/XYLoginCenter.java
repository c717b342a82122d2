package com.xy.common.xysdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xy.common.xysdk.EncryptedPayload;
import com.xy.common.xysdk.GeneralPurposeDialog;
import com.xy.common.xysdk.ImageLoader;
import com.xy.common.xysdk.LoginRecord;
import com.xy.common.xysdk.PayLimitInfo;
import com.xy.common.xysdk.SdkConfig;
import com.xy.common.xysdk.ToastUtils;
import com.xy.common.xysdk.data.IsShowWindoBean;
import com.xy.common.xysdk.data.PayUser;
import com.xy.common.xysdk.data.XY2AntiAddiction;
import com.xy.common.xysdk.data.XY2VipkfpopBean;
import com.xy.common.xysdk.data.XYCommonResp;
import com.xy.common.xysdk.data.XYTheme;
import com.xy.common.xysdk.data.XYUserInfo;
import com.xy.common.xysdk.network.XYJsonCallback;
import com.xy.common.xysdk.util.AccountFileStore;
import com.xy.common.xysdk.util.DensityUtils;
import com.xy.common.xysdk.util.DeviceUtils;
import com.xy.common.xysdk.util.SpHelper;
import com.xy.common.xysdk.util.StringUtils;
import com.xy.common.xysdk.widget.AccountStore;
import com.ys.soul.Soul;
import com.ys.soul.callback.StringCallback;
import com.ys.soul.model.Response;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

/**
 * Runs the login flow and opens the SDK's screens (one instance, instance()).
 */
public class XYLoginCenter {
    private static final String HOST = "https://www.gamesdk.example";
    private static XYLoginCenter instance;

    /** The game's login callback, kept from the last login call that gave one. */
    public static XYLoginCallback callback;
    /** False once a login has completed; logout allows the next one. */
    public static boolean loginAllowed = true;
    /** The logged-in user's paid amount, from getPayUser. */
    public static PayUser payUser;

    /** Counted down by TelecomLoginHelper.notifyLoginDone: by the start-up pre-login and when the settings are answered. */
    public final CountDownLatch initCountDownLatch = new CountDownLatch(2);
    public boolean isStartLoging;
    public boolean loginThemeShown;
    public boolean isXYTheme;
    public XY2VipkfpopBean xy2VipkfpopBean;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable touristsTick;
    private boolean pluginReported;

    public static synchronized XYLoginCenter instance() {
        if (instance == null) {
            instance = new XYLoginCenter();
        }
        return instance;
    }

    // ---------------- login ----------------

    public void init(Activity activity) {
        TelecomLoginHelper.getInstance().initSdk(activity);
    }

    /** Login from the game: once the settings and pre-login are in, agreement, notice, then startLogin. */
    public void login(final Context context, XYLoginCallback loginCallback) {
        if (loginCallback != null) {
            callback = loginCallback;
        }
        if (!loginAllowed) {
            return;
        }
        // Tells the agreement and notice screens that a login waits behind them.
        StringUtils.isUserAgreem = true;
        Runnable next = new Runnable() {
            @Override
            public void run() {
                XYSdk2.checkUserAgreement((Activity) context, "1");
            }
        };
        if (initCountDownLatch.getCount() == 0) {
            next.run();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    initCountDownLatch.await();
                } catch (InterruptedException e) {
                    return;
                }
                handler.post(next);
            }
        }).start();
    }

    /**
     * Opens the first login screen: after a password change the login page with the account, with
     * stored accounts auto-login (or the account switcher after "switch account"), else one-click
     * telecom login when it is ready, else the login page.
     */
    public void startLogin(Context context, XYLoginCallback loginCallback) {
        if (loginCallback != null) {
            callback = loginCallback;
        }
        List<LoginRecord> accounts = new AccountStore(context).loadAccounts();
        StringUtils.isHadHistoryAccount = !accounts.isEmpty();
        int type = StringUtils.loginType;
        StringUtils.loginType = 0;
        if (type == 2) {
            openLoginTheme(context, new Intent(context, XYLoginThemeActivity.class)
                    .putExtra("code", 2).putExtra("isset", true).putExtra("showAccout", StringUtils.changName));
        } else if (StringUtils.isHadHistoryAccount) {
            open(context, new Intent(context, type == 1 ? XYChangeAccountActivity.class : XYAutoLoginActivity.class));
        } else if (StringUtils.isOneClickLogin && XYSdk2.settings != null && !"0".equals(XYSdk2.settings.autologin)) {
            openOneClickLogin(context, false);
        } else {
            openLoginTheme(context, new Intent(context, XYLoginThemeActivity.class));
        }
        isStartLoging = false;
    }

    private void openLoginTheme(Context context, Intent intent) {
        if (loginThemeShown) {
            return;
        }
        loginThemeShown = true;
        open(context, intent);
    }

    /** One-click login through the telecom auth page; the start flow falls back to the login page when it is not ready. */
    public void openOneClickLogin(Context context, boolean fromLoginPage) {
        if (fromLoginPage || StringUtils.isOneClickLogin) {
            open(context, new Intent(context, XYEmptyActivity.class));
        } else {
            openLoginTheme(context, new Intent(context, XYLoginThemeActivity.class));
        }
    }

    /** A user has signed in: the anti-addiction state decides between its notice and completing the login. */
    public void handleLoginSuccess(final Activity activity, XYUserInfo user) {
        XYSdk2.userInfo = user;
        loadAntiAddiction(activity, 2);
    }

    private void completeLogin(Activity activity) {
        XYUserInfo user = XYSdk2.userInfo;
        ToastUtils.show(StringUtils.gameActivity, (TextUtils.isEmpty(user.uname) ? user.account : user.uname) + "，欢迎登录！");
        getPayUser(activity, user.id, user.from);
        loginAllowed = false;
        loginThemeShown = false;
        StringUtils.isLogined = true;
        // Closes the login, switch-account, auto-login and one-click screens.
        for (int code : new int[]{2, 3, 7, 8}) {
            activity.sendBroadcast(new Intent("activity_control").putExtra(BaseControlActivity.CONTROL_CLOSE_ALL, code));
        }
        if (StringUtils.isLoginShowWindow) {
            isShowWindow(StringUtils.gameActivity, "2");
        }
        loginMultiple(activity, user);
        getVipService(StringUtils.gameActivity, 1);
        showFloatball(StringUtils.gameActivity);
        if (callback != null) {
            callback.onLoginSuccess(user);
        }
    }

    /** Remembers the account: first in the stored accounts and in the shared account file. */
    public void loginMultiple(Context context, XYUserInfo user) {
        LoginRecord record = new LoginRecord(user.account, user.password, System.currentTimeMillis(), user.id, user.token, user.type);
        record.setAutoToken(user.autotoken);
        new AccountStore(context).saveRecord(record);
        AccountFileStore.saveAccountInfo(StringUtils.gameActivity, user.id, user.token, user.account, user.type);
    }

    public void reportLoginChannel(Context context, XYUserInfo user) {
        reportRegChannel(context, user, "login");
    }

    /** Tells the server which channel the user came from and what happened ("login", "register"). */
    public void reportRegChannel(Context context, XYUserInfo user, String event) {
        report(context, "/sdkv3/report/channel", new StringBuilder().append("&uid=" + user.id)
                .append("&from=" + user.from).append("&type=" + user.type).append("&event=" + event));
    }

    public void reportEvent(Context context, String uid, String type, String data) {
        report(context, "/sdkv3/report/event", new StringBuilder().append("&uid=" + uid)
                .append("&type=" + type).append("&data=" + data));
    }

    public void createRole(Context context, String uid, String gameId, String roleId, String level, String roleName) {
        StringUtils.roleId = roleId;
        StringUtils.roleName = roleName;
        report(context, "/sdkv3/report/createRole", roleParams(uid, gameId, roleId, level, roleName));
    }

    public void reportPlayLog(Context context, String uid, String gameId, String roleId, String level, String roleName, String balance) {
        StringUtils.roleId = roleId;
        StringUtils.roleName = roleName;
        report(context, "/sdkv3/report/playLog", roleParams(uid, gameId, roleId, level, roleName).append("&balance=" + balance));
    }

    private static StringBuilder roleParams(String uid, String gameId, String roleId, String level, String roleName) {
        return new StringBuilder().append("&uid=" + uid).append("&gameid=" + gameId).append("&roleid=" + roleId)
                .append("&level=" + level).append("&rolename=" + roleName);
    }

    public void logout(Context context) {
        FloatingItemHelper.hideFloatingItem();
        deltouristsToast();
        XYSdk2.userInfo = null;
        StringUtils.isLogined = false;
        loginAllowed = true;
        xy2VipkfpopBean = null;
        if (callback != null) {
            callback.onLogout();
        }
    }

    public static XYUserInfo getUser() {
        return XYSdk2.userInfo;
    }

    public boolean isLogined() {
        return StringUtils.isLogined && XYSdk2.userInfo != null;
    }

    /** The xy slide captcha: drag the piece onto the gap in a picture from XYSdk2.verifyPics. */
    public void swipCaptcha(Activity activity) {
        final int width = DensityUtils.dip2px(activity, 280f);
        final int piece = DensityUtils.dip2px(activity, 40f);
        Random random = new Random();
        // Gap and slider positions are percent of the distance the piece can travel.
        final int gap = 30 + random.nextInt(61);
        FrameLayout picture = new FrameLayout(activity);
        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        List<String> pics = XYSdk2.verifyPics.pics;
        ImageLoader.with(activity).load(pics.get(random.nextInt(pics.size()))).into(image);
        picture.addView(image, new FrameLayout.LayoutParams(width, DensityUtils.dip2px(activity, 160f)));
        View hole = new View(activity);
        hole.setBackgroundColor(0x99000000);
        FrameLayout.LayoutParams holeParams = new FrameLayout.LayoutParams(piece, piece, Gravity.CENTER_VERTICAL);
        holeParams.leftMargin = (width - piece) * gap / 100;
        picture.addView(hole, holeParams);
        final View block = new View(activity);
        block.setBackgroundColor(Color.parseColor(XYTheme.mainColor));
        picture.addView(block, new FrameLayout.LayoutParams(piece, piece, Gravity.CENTER_VERTICAL));
        SeekBar slider = new SeekBar(activity);
        slider.setMax(100);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(picture);
        content.addView(slider, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            private long start;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                block.setTranslationX((width - piece) * progress / 100f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                start = SystemClock.uptimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                dialog.dismiss();
                // Answered through the callback the caller sets right after opening the captcha.
                StringUtils.xy2SlidingCallback.onSlidingResult((int) (SystemClock.uptimeMillis() - start),
                        String.valueOf(seekBar.getProgress()), String.valueOf(gap));
            }
        });
        dialog.show();
    }

    public void getDynamic(Activity activity) {
        activity.startActivity(new Intent(activity, XYDynamicPaswActivity.class));
    }

    /** Offers the download of the mobile token app. */
    public void offerTokenAppDownload(Activity activity) {
        new GeneralPurposeDialog(activity).show();
    }

    public void userAgreement(Activity activity, String flag) {
        activity.startActivity(new Intent(activity, XYUserAgreementActivity.class).putExtra("code", flag));
    }

    /** The announcement; fromUserCenter when the user opened it from the user center. */
    public void getNotice(Context context, boolean fromUserCenter) {
        open(context, new Intent(context, XYAnnouncementActivity.class));
    }

    /** Loads the named theme: its assets folder becomes SdkConfig's theme, and its xytheme.json, when present, sets XYTheme. */
    public void loadTheme(Context context, String theme) {
        if (TextUtils.isEmpty(theme)) {
            theme = "xy3default";
        }
        SdkConfig.channel = theme + "/";
        try (InputStream in = context.getAssets().open(theme + "/xytheme.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            XYTheme.load(out.toString("UTF-8"));
        } catch (IOException e) {
            // no theme file: the XYTheme defaults stay
        }
        isXYTheme = true;
    }

    /** Looks for hook frameworks loaded into the process; the first find is reported once. */
    public void detectOffendingPlugins(Context context, String uid) {
        if (pluginReported) {
            return;
        }
        try (BufferedReader maps = new BufferedReader(new FileReader("/proc/self/maps"))) {
            for (String line; (line = maps.readLine()) != null; ) {
                String lib = line.toLowerCase();
                if (lib.contains("frida") || lib.contains("xposed") || lib.contains("substrate")) {
                    pluginReported = true;
                    StringUtils.openisclick(context, "1", uid, "OffendingPlugin", "1");
                    return;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void onDestroy(Activity activity) {
        deltouristsToast();
        hideFloatball(activity);
    }

    // ---------------- real name and anti-addiction ----------------

    /** Opens the real-name screen the settings choose; the flow it belongs to is kept in antiAddictionType. */
    public void getRealName(Activity activity) {
        if (StringUtils.isPayAction || StringUtils.ispayAntiAddiction) {
            StringUtils.antiAddictionType = 3;
        } else if (activity instanceof XYAntiAddictionActivity) {
            StringUtils.antiAddictionType = StringUtils.isLogined ? 1 : 2;
        } else if (StringUtils.isFromManger) {
            StringUtils.antiAddictionType = 0;
        }
        boolean custom = XYSdk2.settings != null && !TextUtils.isEmpty(XYSdk2.settings.realname_auth_icon);
        activity.startActivity(new Intent(activity, custom ? XYNewRealNameActivity.class : XYRealNameActivity.class));
    }

    public void AntiAddictionDialog(Activity activity, int usertype, int logintype, int specLimit, int accumLimit, int unsmzLimitLogin) {
        activity.startActivity(new Intent(activity, XYAntiAddictionActivity.class)
                .putExtra("usertype", usertype).putExtra("logintype", logintype)
                .putExtra("spec_limit", specLimit).putExtra("accum_limit", accumLimit)
                .putExtra("unsmz_limit_login", unsmzLimitLogin));
    }

    public void getGameOnlineTimeInfo(Activity activity) {
        loadAntiAddiction(activity, 1);
    }

    /** logintype 2: at login (no limit completes the login); 1: in the game. */
    private void loadAntiAddiction(final Activity activity, final int logintype) {
        request(activity, "/sdkv3/profile/getGameOnlineTimeInfo", userParams(), new Decrypted() {
            @Override
            public void onData(String json) {
                XY2AntiAddiction state = new Gson().fromJson(json, XY2AntiAddiction.class);
                if (state.usertype != 0) {
                    StringUtils.antiAddictionLoginType = state.usertype;
                    StringUtils.unsmz_limit_login = state.unsmz_limit_login;
                    AntiAddictionDialog(StringUtils.gameActivity, state.usertype, logintype, state.spec_limit, state.accum_limit, state.unsmz_limit_login);
                } else if (logintype == 2) {
                    completeLogin(activity);
                }
            }
        });
    }

    /** Counts the trial time down a minute at a time; at 0 the trial player is asked to verify. */
    public void touristsToast(final Activity activity) {
        deltouristsToast();
        touristsTick = new Runnable() {
            @Override
            public void run() {
                int left;
                try {
                    left = Integer.parseInt(StringUtils.touristsTime) - 1;
                } catch (NumberFormatException e) {
                    return;
                }
                StringUtils.touristsTime = String.valueOf(Math.max(left, 0));
                if (left > 0) {
                    ToastUtils.show(activity, "试玩倒计时：" + left + "分钟");
                    handler.postDelayed(this, 60 * 1000L);
                } else {
                    touristsTick = null;
                    StringUtils.isAminorID = true;
                    getRealName(activity);
                }
            }
        };
        handler.postDelayed(touristsTick, 60 * 1000L);
    }

    public void deltouristsToast() {
        if (touristsTick != null) {
            handler.removeCallbacks(touristsTick);
            touristsTick = null;
        }
    }

    /**
     * The amount the user may still pay under the pay limit, into StringUtils.remainingamount. Asked by the pay
     * screen with its cost, a payment over a minor's limit gets the type 6 notice in its band, and any other the
     * pay page.
     */
    public void getSurPayNum(final Context context, String money) {
        request(context, "/sdkv3/pay/getSurPayNum", userParams().append("&money=" + money), new Decrypted() {
            @Override
            public void onData(String json) {
                try {
                    StringUtils.remainingamount = new JSONObject(json).optString("remainingamount");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!(context instanceof XYPayDialogActivity)) {
                    return;
                }
                PayLimitInfo limit = new Gson().fromJson(json, PayLimitInfo.class);
                if (TextUtils.equals(limit.isSend, "1")) {
                    int band = Integer.parseInt(limit.moneyType);
                    AntiAddictionDialog((Activity) context, 6, 1, band, band, 0);
                } else {
                    XYPayDialogActivity.showPayFrame();
                }
            }
        });
    }

    public static void getPayUser(Context context, String uid, String from) {
        request(context, "/sdkv3/pay/getPayUser", new StringBuilder().append("&uid=" + uid).append("&from=" + from), new Decrypted() {
            @Override
            public void onData(String json) {
                payUser = new Gson().fromJson(json, PayUser.class);
            }
        });
    }

    /** Asks whether the announcement is due at this trigger ("1" pay, "2" login, "3" float ball) and shows it. */
    public static void isShowWindow(final Activity activity, String type) {
        request(activity, "/sdkv3/notice/isShowWindow", userParams().append("&type=" + type), new Decrypted() {
            @Override
            public void onData(String json) {
                if ("1".equals(new Gson().fromJson(json, IsShowWindoBean.class).status)) {
                    instance().getNotice(activity, false);
                }
            }
        });
    }

    // ---------------- user center ----------------

    /** Shows the floating ball for a logged-in user unless the settings or the user hid it. */
    public static void showFloatball(Activity activity) {
        if (activity == null || !instance().isLogined() || StringUtils.isHideFloat
                || (XYSdk2.settings != null && "0".equals(XYSdk2.settings.ball_show))
                || (Boolean) SpHelper.get(activity, "isForeverHideFloat", false)) {
            return;
        }
        FloatingItemHelper.showFloatingItem(activity);
    }

    public static void hideFloatball(Activity activity) {
        FloatingItemHelper.hideFloatingItem();
    }

    public void accountManagement(Context context) {
        open(context, new Intent(context, XYAccountManagementActivity.class));
    }

    public void getGift(Context context) {
        open(context, new Intent(context, XYGiftActivity.class));
    }

    public void getHelpService(Context context) {
        open(context, new Intent(context, XYServiceActivity.class));
    }

    /** The game-helper page; tag names the entry in the click report. */
    public void getAppHelp(Context context, String tag) {
        open(context, new Intent(context, XYHelpActivity.class).putExtra("10001", tag));
    }

    /** Loads the VIP service card; it pops up after login (type 1) or on the ball (type 2) when the server says so. */
    public void getVipService(final Context context, final int type) {
        if (XYSdk2.userInfo == null) {
            return;
        }
        request(context, "/sdkv3/profile/getVipKfPop", userParams().append("&type=" + type), new Decrypted() {
            @Override
            public void onData(String json) {
                xy2VipkfpopBean = new Gson().fromJson(json, XY2VipkfpopBean.class);
                String pop = type == 2 ? xy2VipkfpopBean.clickFloatingBall : xy2VipkfpopBean.vip_kfchat_pop;
                if ("1".equals(pop)) {
                    showThinkMember(context, type);
                }
            }
        });
    }

    /** The VIP service screen for the orientation; type is where it was asked from (1 login, 2 ball, 3 user center). */
    public void showThinkMember(Context context, int type) {
        open(context, new Intent(context, DeviceUtils.isLandscape(context) ? XYVIPServiceLandscapeActivity.class : XYVIPServiceActivity.class));
    }

    // ---------------- requests ----------------

    interface Decrypted {
        void onData(String json);
    }

    static StringBuilder userParams() {
        return new StringBuilder().append("&uid=" + XYSdk2.userInfo.id).append("&token=" + XYSdk2.userInfo.token);
    }

    /** GETs an /sdkv3/ path; a successful reply's decrypted "o" goes to done. */
    static void request(Context context, String path, StringBuilder params, final Decrypted done) {
        Soul.loopGet(StringUtils.AESencryption(context, params, HOST + path))
                .execute(new XYJsonCallback<XYCommonResp<EncryptedPayload>>(new TypeToken<XYCommonResp<EncryptedPayload>>() {
                }, context) {
                    @Override
                    public void onSuccess(Response<XYCommonResp<EncryptedPayload>> response) {
                        XYCommonResp<EncryptedPayload> body = response.body();
                        if (body.isSuccess()) {
                            done.onData(StringUtils.AESdecrypt(body.result.data, body.result.key));
                        }
                    }
                });
    }

    /** A report whose answer nobody reads. */
    private static void report(Context context, String path, StringBuilder params) {
        Soul.loopGet(StringUtils.AESencryption(context, params, HOST + path)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
            }
        });
    }

    private static void open(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
