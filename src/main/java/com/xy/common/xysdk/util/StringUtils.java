/*
 * Holds the SDK session in plain static fields shared by every screen, and builds the encrypted
 * request URLs. It also fires report requests, opens the user-agreement screen, and offers small
 * text, device and network helpers. A request URL is built in three steps: the common app and
 * device params come first, then the caller's params, and that string is encrypted with AES. The
 * key is derived from a fresh random 10-character t, and url?t=…&o=… carries t and the URL-encoded
 * Base64 cipher. Replies are read back with AESdecrypt and the t they carry. Nothing synchronizes
 * the static fields.
 */
package com.xy.common.xysdk.util;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xy.common.xysdk.EncryptedPayload;
import com.xy.common.xysdk.ToastUtils;
import com.xy.common.xysdk.callback.AgreementCallback;
import com.xy.common.xysdk.callback.CodeConfirmCallback;
import com.xy.common.xysdk.callback.SlidingCallback;
import com.xy.common.xysdk.callback.VerifyCallback;
import com.xy.common.xysdk.data.XY2Settings;
import com.xy.common.xysdk.data.XYCommonResp;
import com.xy.common.xysdk.network.XYJsonCallback;
import com.xy.common.xysdk.ui.XYSdk2;
import com.xy.common.xysdk.ui.XYUserAgreementActivity;
import com.ys.soul.Soul;
import com.ys.soul.callback.StringCallback;
import com.ys.soul.model.Response;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * SDK session state shared by the screens, the server wire format and small helpers.
 */
public class StringUtils {

    /** 16 chars; the request key is MD5(t + AES_KEY). */
    public static final String AES_KEY = "k3R9cR4gD1pM2lA8";

    // ---- session state ----
    public static Activity gameActivity;
    public static Activity payActivity;
    public static Activity addictionLoginActivity;
    public static VerifyCallback loginCallBack;
    public static CodeConfirmCallback codeCallback;
    public static SlidingCallback xy2SlidingCallback;
    public static AgreementCallback xy2UserAgreementCallback;

    /**
     * These start empty; commonParams sends them as they are, so an unset field goes out as an
     * empty value such as "&appid=".
     */
    public static String appid = "";
    public static String aid = "";
    public static String imei = "";
    public static String oaid = "";
    public static String appVersionName = "";
    public static String channelLock = "";
    public static String bdVid = "";
    public static String desginId = "";
    public static String xattach = "";
    public static String total_memory = "";
    public static String run_memory = "";
    public static String isSimulatorid = "0";
    public static String sid = "";
    public static String roleId = "";
    public static String roleName = "";
    /** The title of the user center's account-management tile. */
    public static String accountTileTitle = "账号管理";
    public static String changName = "";
    public static String downloadUrl = "";
    public static String fileMd5 = "";

    public static String islogin = "";
    public static String isetpass = "";
    public static String isbang = "";
    public static String ismodify = "";
    public static String agestatus = "";
    public static String realname = "";
    public static String realcard = "";
    public static String loginPhone = "";
    public static String bindPhone = "";
    public static String pwdPhone = "";
    public static String touristsTime = "";
    public static String remainingamount = "";
    public static String realnameremindcopywriter = "";

    /**
     * The ints start at 0 and the booleans at false until a flow sets them; tips below is the only
     * flag that starts true.
     */
    public static int loginType;
    public static int antiAddictionType;
    public static int antiAddictionLoginType;
    public static int unsmz_limit_login;
    public static int realnamerules;
    public static int startTime;

    public static boolean isLogined;
    public static boolean isHideLogin;
    public static boolean isOneClickLogin;
    public static boolean isUserAgreem;
    public static boolean isNewUserAgreem;
    public static boolean isRealName;
    public static boolean isFromManger;
    public static boolean isAminorID;
    public static boolean isPayAction;
    public static boolean ispayAntiAddiction;
    public static boolean isOpenisclick;
    public static boolean isAccountCancel;
    public static boolean isHadHistoryAccount;
    public static boolean isSimulator;
    public static boolean isCheckSimulator;
    public static boolean isHadShake;
    public static boolean isMobileShakeActivity;
    public static boolean isShowHideView;
    public static boolean isHideFloat;
    public static boolean isLoginShowWindow;
    public static boolean isPayShowWindow;
    public static boolean isFloatBallShowWindow;
    public static boolean isLandScape;
    public static boolean isrefreshUi;
    public static boolean tips = true;

    /**
     * Both storage permissions together, in the form lacksPermissions takes.
     */
    public static String[] permissionsREAD = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Time of the previous hasIntervalPassed call in ms; it starts at 0, so the first call passes
     * for any ms up to the current time.
     */
    private static long lastClickTime;
    /**
     * Sixty-two letters and digits, so every t is URL-safe and goes into the query string
     * unencoded.
     */
    private static final String T_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Clears the flags of a finished real-name / pay / account-management flow. */
    public static void init() {
        // Only these four flags are reset; login state such as isLogined and the session strings
        // are left as they are.
        isFromManger = false;
        isPayAction = false;
        ispayAntiAddiction = false;
        isAminorID = false;
    }

    // ---- wire format ----

    public static String AESencryption(Context context, StringBuilder params, String url) {
        // A null builder sends only the common params; context is not used.
        return AESencryption(params == null ? "" : params.toString(), url);
    }

    /** Returns url?t=&lt;10 chars&gt;&amp;o=&lt;cipher&gt; over the common params followed by params. */
    public static String AESencryption(String params, String url) {
        // Example: params "uid=5" becomes "&uid=5" after the common params, so the plain text is
        // "&appid=…&channel=…&uid=5".
        return encryptUrl(commonParams() + joinParams(params), url);
    }

    /** Same shape, but sends only the params given (the log reports carry their own ids). */
    public static String YYBAESencryption(Context context, StringBuilder params, String url) {
        // commonParams is left out, so the plain text is only the caller's params, still with a
        // leading "&" added when missing.
        return encryptUrl(joinParams(params == null ? "" : params.toString()), url);
    }

    public static String AESencrypt(String plain, String t) {
        // The UTF-8 bytes are encrypted with the key from t and returned as standard Base64. Any
        // failure, including a null plain text, is rethrown unchecked.
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key(t));
            return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Decrypts a reply's o with its t; null when it cannot be read. */
    public static String AESdecrypt(String o, String t) {
        // Returns null for bad Base64, a wrong t or broken padding, so callers must check before
        // parsing the text.
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key(t));
            return new String(cipher.doFinal(Base64.getDecoder().decode(o)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static SecretKeySpec key(String t) throws Exception {
        // The key is the 16-byte MD5 of t followed by AES_KEY, giving an AES-128 key that changes
        // with every t; both sides must use the same t.
        byte[] md5 = MessageDigest.getInstance("MD5").digest((t + AES_KEY).getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(md5, "AES");
    }

    private static String encryptUrl(String plain, String url) {
        StringBuilder t = new StringBuilder(10);
        // Draws 10 characters, each one uniform over T_CHARS.
        for (int i = 0; i < 10; i++) {
            t.append(T_CHARS.charAt(RANDOM.nextInt(T_CHARS.length())));
        }
        try {
            // Only the cipher needs URLEncoder, since Base64 can hold "+", "/" and "="; url must
            // not already carry a query string, because "?t=" is appended directly.
            return url + "?t=" + t + "&o=" + URLEncoder.encode(AESencrypt(plain, t.toString()), "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            // UTF-8 is always available in Java, so this branch is not reached in practice.
            throw new IllegalStateException(e);
        }
    }

    private static String commonParams() {
        // Starts with "&", so the plain text begins with "&". Values are inserted without URL
        // encoding, and gid is read from XYSdk2.gameId at call time.
        return "&appid=" + appid + "&aid=" + aid + "&gid=" + XYSdk2.gameId + "&imei=" + imei
                + "&oaid=" + oaid + "&version=" + appVersionName + "&channel=" + channelLock;
    }

    private static String joinParams(String params) {
        // Adds "&" only to non-empty params that lack one: "" stays "", "a=1" becomes "&a=1", and
        // "&a=1" is unchanged. A null params throws here.
        return params.isEmpty() || params.startsWith("&") ? params : "&" + params;
    }

    // ---- reports ----

    /** Event report: type "1" a click, "0" an open. */
    public static void openisclick(Context context, String type, String uid, String event, String num) {
        String params = "&type=" + type + "&uid=" + uid + "&event=" + event + "&num=" + num;
        // The report is sent without waiting; the caller gets no result, and a failure shows only
        // as a missing log line.
        report(AESencryption(context, new StringBuilder(params), "https://www.gamesdk.example/sdkv3/report/openisclick"));
    }

    /** Online state report: state "1" back online, "0" gone offline; exit when the game closes. */
    public static void gameonlineout(Context context, String state, String uid, String token, boolean exit) {
        String params = "&uid=" + uid + "&token=" + token + "&state=" + state + "&exit=" + (exit ? "1" : "0");
        report(AESencryption(context, new StringBuilder(params), "https://www.gamesdk.example/sdkv3/report/gameonlineout"));
    }

    private static void report(final String url) {
        // Errors raised while building or queuing the request are printed and swallowed, so a
        // report does not break the caller's flow.
        try {
            Soul.loopGet(url).execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    // Logs only the part before "?", which keeps t and the cipher out of the log;
                    // every url given here comes from encryptUrl and so contains "?".
                    LogUtils.debug("report ok " + url.substring(0, url.indexOf('?')));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ---- screens ----

    public static void showUserAgrement(final Activity activity, AgreementCallback callback) {
        // The callback is stored in the shared static field first, whichever branch then opens the
        // screen.
        xy2UserAgreementCallback = callback;
        // With settings already loaded, the screen opens at once with code "2".
        if (XYSdk2.settings != null) {
            activity.startActivity(new Intent(activity, XYUserAgreementActivity.class).putExtra("code", "2"));
            return;
        }
        // Before MainActivity starts the SDK the settings are not in yet, and the agreement page
        // reads its address and version from them.
        Soul.loopGet(AESencryption(activity, new StringBuilder(), "https://www.gamesdk.example/sdkv3/sdkinit/sdkSettings"))
                .execute(new XYJsonCallback<XYCommonResp<EncryptedPayload>>(new TypeToken<XYCommonResp<EncryptedPayload>>() {
                }, activity) {
                    @Override
                    public void onSuccess(Response<XYCommonResp<EncryptedPayload>> response) {
                        // When the server reports failure, settings stay null but the screen still
                        // opens.
                        if (response.body().isSuccess()) {
                            // The reply carries its own key (the t) and data (the cipher). Text
                            // that cannot be decrypted comes back null, which Gson turns into null
                            // settings.
                            XYSdk2.settings = new Gson().fromJson(AESdecrypt(response.body().result.data, response.body().result.key), XY2Settings.class);
                        }
                        activity.startActivity(new Intent(activity, XYUserAgreementActivity.class).putExtra("code", "2"));
                    }

                    @Override
                    public void onError(Response<XYCommonResp<EncryptedPayload>> response) {
                        // The base callback's error handling runs first, then the agreement page
                        // opens anyway.
                        super.onError(response);
                        activity.startActivity(new Intent(activity, XYUserAgreementActivity.class).putExtra("code", "2"));
                    }
                });
    }

    public static void toastActivity(Context context, String msg) {
        ToastUtils.show(context, msg);
    }

    public static void copyText(String text, Context context, String toast) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the clipboard's primary clip with text, under the label "text", before the
        // toast is shown.
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
        ToastUtils.show(context, toast, 3);
    }

    public static void closeSoftKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            // With no focused view, the decor view's window token is used so the keyboard can
            // still be hidden.
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    /** True when any of the permissions is not granted. */
    public static boolean lacksPermissions(Context context, String[] permissions) {
        for (String p : permissions) {
            // Returns at the first missing permission; an empty array gives false.
            if (context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    public static boolean getOrentaionLandscape(Context context) {
        return DeviceUtils.isLandscape(context);
    }

    /** True when at least ms have passed since the previous call. */
    public static boolean hasIntervalPassed(int ms) {
        long now = System.currentTimeMillis();
        // Example: ms 500, a previous call at 1000 and now at 1300 gives false. The time is
        // recorded even on false, so rapid taps keep moving the window forward, and only a pause
        // of ms lets one through.
        boolean ok = now - lastClickTime >= ms;
        lastClickTime = now;
        return ok;
    }

    // ---- network ----

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        // False when no network is active.
        return info != null && info.isConnected();
    }

    /** True when the active network is mobile data. */
    public static boolean isMobile(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Wi-Fi or any other network type gives false, even when connected.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both end as null, which both callers read as not
        // connected.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    // ---- text checks and masks ----

    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    /**
     * One or more runs of ideographs in U+4E00 to U+9FA5, joined by single "·"; a leading,
     * trailing or doubled "·" fails.
     */
    private static final Pattern NAME = Pattern.compile("^[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*$");

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isMobileNO(String s) {
        return s != null && MOBILE.matcher(s).matches();
    }

    /** A Chinese name of 2 to 15 characters, parts joined by "·". */
    public static boolean isLegalName(String name) {
        // The length counts each "·" as well, and a one-character name fails on length before the
        // pattern is tried.
        return name != null && name.length() >= 2 && name.length() <= 15 && NAME.matcher(name).matches();
    }

    /** 13812345678 -> 138****5678; anything that is not a phone number is returned as is. */
    public static String maskPhone(String phone) {
        // Keeps characters 0 to 2 and 7 to 10: 3 shown + 4 masked + 4 shown = 11.
        return isMobileNO(phone) ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    /** Keeps the first start and last end chars of s and puts mask between them. */
    public static String maskMiddle(String s, String mask, int start, int end) {
        // s is returned unchanged when it is too short to hold both ends. With start 3, end 4 and
        // mask "****", "13812345678" gives "138****5678".
        if (s == null || s.length() < start + end) {
            return s;
        }
        return s.substring(0, start) + mask + s.substring(s.length() - end);
    }

    /** Keeps the first character of a name and masks the rest. */
    public static String maskName(String name) {
        // A null or one-character name is returned as is.
        if (name == null || name.length() < 2) {
            return name;
        }
        // Example: a three-character name gives its first character followed by "**".
        StringBuilder sb = new StringBuilder(name.substring(0, 1));
        for (int i = 1; i < name.length(); i++) {
            sb.append('*');
        }
        return sb.toString();
    }

    // ---- figures ----

    /** Seconds since the epoch. */
    public static int getintTime() {
        // Integer division drops the milliseconds: 1,700,000,999 ms gives 1,700,000 s.
        return (int) (System.currentTimeMillis() / 1000);
    }

    /** Total RAM in MB. */
    public static long getTotalMemory(Context context) {
        // Integer division by 1,048,576 rounds down, so 3,500,000,000 bytes gives 3337 MB.
        return memoryInfo(context).totalMem / (1024 * 1024);
    }

    /** Available RAM in MB. */
    public static long getAvailMemory(Context context) {
        return memoryInfo(context).availMem / (1024 * 1024);
    }

    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // A fresh MemoryInfo is filled on each call, so each read reflects the system at that
        // moment.
        am.getMemoryInfo(info);
        return info;
    }

    /** Free internal storage in MB. */
    public static long availROMSize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Measures the filesystem holding the data directory; the byte count is divided down to
        // whole MB.
        return stat.getAvailableBytes() / (1024 * 1024);
    }
}
