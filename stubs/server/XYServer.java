/*
 * Stand-in for the SDK's own backend: the game, sign-in and billing server (accounts, SMS codes,
 * real name, settings, gifts, orders, update tips) that can't be had here. It runs on the JDK's
 * HttpServer at 127.0.0.1 on a free port; runs and tests start it in-process and point the Soul
 * stand-in at it with the system property "xy.server" (see startAndPoint()).
 *
 * Requests are GET path?t=..&o=.. in the StringUtils wire format; replies are
 * {"status","errNo","msg","result":{"o","t"}} where o decrypts to the JSON of the bean the caller
 * reads. State is kept in memory and every answer is computed from the request. Orders always
 * answer unpaid: nothing here marks an order paid (only a test may, by editing orders).
 *
 * Paths: /sdkv3/sdkinit/{checkVersion,sdkSettings,sdkConfig,getQudaoPackageId,getVerifyCodeImages,blackApp,shumeiActive}
 * /sdkv3/account/{getRegAccount,register,login,mobileLogin,sdkAutoLogin,secureLogin,security,sendMobileCode,
 *   riskControl,captchaVerify,riskSendMobileCode,riskMobileHandle}
 * /sdkv3/profile/{getUserStatus,userVerified,bindMobileV2,changeMobilev2,verifyCode,verifyPwd,pwdEdit,pwdSet,
 *   authCode,getUserMobile}
 * /sdkv3/cdk/{getGiftList,receiveGift,giftReceiveList} /sdkv3/forcedupdate/getUpdateTips /sdkv3/notice/tanPrivacy
 * /sdkv3/pay/{createOrder,orderStatus,getSurPayNum,getPayUser} /sdkv3/profile/{getGameOnlineTimeInfo,getVipKfPop}
 * /sdkv3/notice/isShowWindow /sdkv3/report/{openisclick,gameonlineout,channel,event,createRole,playLog} /api/autoLogin/getAuthUserInfo /api/insdk/anderrlog /h5/api/paylog
 * /h5/api/reglog /mgsdk/sdkconfig/getsimulator (QR PNG) /download/{xygame,mobiletoken}.apk (one APK) /img/NAME.png /page/NAME.html
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.xy.common.xysdk.util.StringUtils;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class XYServer {

    public static class Account {
        public String uid, account, password = "", loginMobile = "", bindPhone = "", realname = "", realcard = "";
        public String autotoken, from = "", privacyVersion = "";
        /** When set, login answers status "4" and secureLogin must be passed with the dynamic code. */
        public boolean needDynamic;
        /** Minutes played today, as anti-addiction counts them. */
        public int onlineMinutes;
        public final Map<String, String> gifts = new LinkedHashMap<>(); // giftId -> received code
    }

    public static class Order {
        public String orderId, uid, cost, goodsName, roleId, goodsId, secret;
        /** "unpaid" when made; the server never changes it. */
        public String status = "unpaid";
    }

    private static class Verify {
        String uid, code, pendingToken;
    }

    private static final String[][] GIFTS = {
            {"101", "新手礼包", "金币x1000，体力x50", "0"},
            {"102", "每日礼包", "钻石x20，加速卡x2", "0"},
            {"103", "手机专享礼包", "绑定手机专享：钻石x100", "1"}};
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Gson NULLS = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    public final Map<String, Account> accounts = new ConcurrentHashMap<>(); // by account name
    public final Map<String, Order> orders = new ConcurrentHashMap<>();
    /** Risk level riskControl answers per account (PASS, VERIFY, MOBILE_VERIFY, BIND_MOBILE_VERIFY, REJECT). */
    public final Map<String, String> riskLevels = new ConcurrentHashMap<>();
    /** Phone the telecom one-click login reports per access code; unknown codes get a derived number. */
    public final Map<String, String> telecomPhones = new ConcurrentHashMap<>();
    public final List<String> blackApps = new ArrayList<>(Collections.singletonList("com.example.speedhack"));
    /** Params of each report received (anderrlog, paylog, reglog, openisclick, gameonlineout, shumeiActive), with "path". */
    public final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public volatile String riskControlStatus = "0", riskPlat = "shumei", noticeShow = "0", autologin = "0";
    public volatile String agreementSet = "1", agreementVersion = "1.0", paySmz = "0", updateTipsType = "1";
    /** Version checkVersion offers (with the APK at apkUrl()) to packages older than it; none while empty. */
    public volatile String latestVersion = "";
    /** When set, a login of an account without real name answers status "2" (real name first). */
    public volatile boolean realNameOnLogin;
    /** A minor's daily play minutes, and the paid total that makes a VIP. */
    public volatile int minorMinutes = 60, vipMoney = 100;
    /** MD5 checkVersion answers for the APK; a test may set another to see the check fail. */
    public volatile String apkMd5;
    /** The user center's tiles, by code, in the order sdkSettings sends them. */
    public volatile List<String> floatSwitchSet = Arrays.asList("1", "3", "4", "5", "8", "11");
    /** Anti-addiction: notice (type 1) for an account without real name; whether now lies in minors' play hours. */
    public volatile boolean realNameNotice, minorPlayHours = true;
    /** unsmz_limit_login of the notice: 1 lets the real-name step be skipped, 2 leaves only switching account. */
    public volatile int unsmzLimitLogin;
    /** When set, the settings carry the images of the custom real-name screen (XYNewRealNameActivity). */
    public volatile boolean customRealName;

    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, String> dynamicCodes = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>(); // token -> uid
    private final Map<String, Account> byUid = new ConcurrentHashMap<>();
    private final Map<String, Verify> verifies = new ConcurrentHashMap<>();
    private final Map<String, String[]> riskRequests = new ConcurrentHashMap<>(); // requestId -> account, level
    private final Map<String, Boolean> pwdResets = new ConcurrentHashMap<>(); // account -> code checked
    private final SecureRandom random = new SecureRandom();
    private final byte[] apk;
    private HttpServer http;
    private int nextUid = 100001, nextOrder = 1;

    private XYServer() {
        apk = makeApk();
        apkMd5 = md5(apk);
    }

    public static XYServer start() throws IOException {
        XYServer s = new XYServer();
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.http.createContext("/", s::handle);
        s.http.start();
        System.out.println("[XYServer] listening on " + s.url());
        return s;
    }

    /** Starts the server and points the Soul stand-in at it (system property xy.server). */
    public static XYServer startAndPoint() throws IOException {
        XYServer s = start();
        System.setProperty("xy.server", s.url());
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public String apkUrl() {
        return url() + "/download/xygame.apk";
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code sent to this phone, or null. */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The dynamic password the token app would show for this account's pending login, or null. */
    public String dynamicCode(String account) {
        return dynamicCodes.get(account);
    }

    /** Registers an account as the register path does; returns null when the name is taken. */
    public synchronized Account addAccount(String name, String password) {
        if (accounts.containsKey(name)) return null;
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        a.account = name;
        a.password = password;
        a.autotoken = hex(16);
        accounts.put(name, a);
        byUid.put(a.uid, a);
        return a;
    }

    // ---- transport ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = params(ex.getRequestURI().getRawQuery());
        byte[] body;
        String type = "application/json; charset=utf-8";
        int code = 200;
        try {
            if (path.startsWith("/mgsdk/sdkconfig/getsimulator")) {
                body = png(qr(p.get("appid") + "|" + p.get("aid")));
                type = "image/png";
            } else if (path.startsWith("/img/")) {
                body = png(picture(path.substring(5)));
                type = "image/png";
            } else if (path.equals("/download/xygame.apk") || path.equals("/download/mobiletoken.apk")) {
                body = apk;
                type = "application/vnd.android.package-archive";
            } else if (path.startsWith("/page/")) {
                body = page(path.substring(6), p).getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                String reply = dispatch(path.substring(path.lastIndexOf('/') + 1), path, p);
                if (reply == null) {
                    code = 404;
                    reply = fail("404", "接口不存在");
                    System.out.println("[XYServer] unknown path " + path);
                }
                body = reply.getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            body = fail("500", "服务器错误").getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** Query params; when t and o are there, o is decrypted with t and its params are added. */
    private static Map<String, String> params(String query) {
        Map<String, String> p = new LinkedHashMap<>();
        split(query, p);
        String t = p.get("t"), o = p.get("o");
        if (t != null && o != null) {
            try {
                split(StringUtils.AESdecrypt(o, t), p);
            } catch (Exception e) {
                System.out.println("[XYServer] cannot decrypt o: " + e);
            }
        }
        return p;
    }

    private static void split(String s, Map<String, String> into) {
        if (s == null) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) into.put(kv.substring(0, i), decode(kv.substring(i + 1)));
        }
    }

    private static String decode(String v) {
        try {
            return URLDecoder.decode(v, "UTF-8");
        } catch (Exception e) {
            return v;
        }
    }

    private String ok(String msg, Object bean) {
        String t = randomText(10);
        Map<String, Object> result = map("o", StringUtils.AESencrypt(GSON.toJson(bean), t), "t", t);
        return GSON.toJson(map("status", "1", "errNo", "0", "msg", msg, "result", result));
    }

    private static String fail(String errNo, String msg) {
        Map<String, Object> m = map("status", "0", "errNo", errNo, "msg", msg);
        m.put("result", null);
        return NULLS.toJson(m);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private String dispatch(String name, String path, Map<String, String> p) {
        if (path.startsWith("/api/insdk/") || path.startsWith("/h5/api/") || path.startsWith("/sdkv3/report/") && !name.equals("gameonlineout")) {
            report(path, p);
            return GSON.toJson(map("status", "1", "errNo", "0", "msg", "ok"));
        }
        switch (name) {
            case "sdkSettings": return ok("success", settings(p));
            case "sdkConfig": return ok("success", config());
            case "getQudaoPackageId": return ok("success", map("package_id", p.get("gameid") + "_" + p.get("aid")));
            case "getVerifyCodeImages": return ok("success", map("pics", Arrays.asList(url() + "/img/verify1.png", url() + "/img/verify2.png", url() + "/img/verify3.png")));
            case "blackApp": return ok("success", map("list", blackApps));
            case "checkVersion": return newer(latestVersion, nz(p.get("packageVersion")))
                    ? ok("success", map("url", apkUrl(), "md5", apkMd5, "version", latestVersion)) : ok("已是最新版本", map("url", ""));
            case "shumeiActive": return shumeiActive(path, p);
            case "gameonlineout": return gameOnline(path, p);
            case "getRegAccount": return getRegAccount();
            case "register": return register(p);
            case "login": return login(p);
            case "mobileLogin": return mobileLogin(p);
            case "getAuthUserInfo": return telecomLogin(p);
            case "sdkAutoLogin": return sdkAutoLogin(p);
            case "secureLogin": return secureLogin(p);
            case "security": return security(p);
            case "sendMobileCode": return sendMobileCode(p);
            case "riskControl": return riskControl(p);
            case "captchaVerify": return captchaVerify(p);
            case "riskSendMobileCode": return riskSendMobileCode(p);
            case "riskMobileHandle": return riskMobileHandle(p);
            case "getUserStatus": return getUserStatus(p);
            case "userVerified": return userVerified(p);
            case "bindMobileV2": return bindMobile(p, false);
            case "changeMobilev2": return bindMobile(p, true);
            case "verifyCode": return verifyCode(p);
            case "verifyPwd": return verifyPwd(p);
            case "pwdEdit": return pwdEdit(p);
            case "pwdSet": return pwdSet(p);
            case "authCode": return authCode(p);
            case "getUserMobile": return getUserMobile(p);
            case "getGiftList": return giftList(p, false);
            case "giftReceiveList": return giftList(p, true);
            case "receiveGift": return receiveGift(p);
            case "getUpdateTips": return ok("success", map("android_forced_type", updateTipsType,
                    "android_forced_tips", "下载遇到问题？可前往官网下载最新版本或联系客服", "android_forced_link", url() + "/page/download.html",
                    "notice_url", url() + "/page/notice.html"));
            case "tanPrivacy": return tanPrivacy(p);
            case "getGameOnlineTimeInfo": return onlineTime(p);
            case "getSurPayNum": return surPayNum(p);
            case "getPayUser": return payUser(p);
            case "isShowWindow": return user(p) == null ? fail("106", "登录已失效，请重新登录") : ok("success", map("status", noticeShow, "type", p.get("type")));
            case "getVipKfPop": return vipPop(p);
            case "createOrder": return createOrder(p);
            case "orderStatus": return orderStatus(p);
            default: return null;
        }
    }

    // ---- sdkinit ----

    private Map<String, Object> settings(Map<String, String> p) {
        String gameId = p.containsKey("gameid") ? p.get("gameid") : p.containsKey("gid") ? p.get("gid") : "default";
        String u = url() + "/page/";
        Map<String, Object> m = map("autologin", autologin, "notice_show", noticeShow, "notice_url", u + "notice.html",
                "newnoticeUrl", u + "notice.html", "notice_content", "", "notice_style", "1", "publicity_show", "0",
                "trigger", new ArrayList<String>(), "ball_show", "1", "XYTheme", "xy3default", "floatIconSet", "", "logoIconSet", "",
                "floatSwitchSet", floatSwitchSet, "game_age_notice", "0", "config_id", "1",
                "agreementSet", agreementSet, "agreementVersion", agreementVersion, "agreementUrl", u + "agreement.html",
                "privacyUrl", u + "privacy.html", "privacyUpdateUrl", u + "privacy.html", "typrivacyUrl", u + "privacy.html",
                "fcmurl", u + "fcm.html", "guideUrl", u + "agreement.html", "serviceUrl", u + "service.html",
                "cancel_account_url", u + "cancel.html", "adUrl", "", "adPic", "", "pay_smz", paySmz, "cashier_type", "1",
                "nonage_limit_login", "0", "nonage_limit_pay", "0", "vAppResetPwd", "0", "sdk_reg_fk", "0");
        m.put("agreement_list", Arrays.asList(map("name", "用户协议", "url", u + "agreement.html"),
                map("name", "隐私政策", "url", u + "privacy.html"), map("name", "儿童个人信息保护规则", "url", u + "children.html")));
        if (customRealName) {
            m.put("realname_auth_icon", url() + "/img/realname_bg.png");
            m.put("realname_auth_confirm_icon", url() + "/img/realname_ok.png");
            m.put("realname_auth_font_color", "333333|FF6600|999999");
        }
        m.put("risk_control_status", riskControlStatus);
        m.put("risk_control_plat", riskPlat);
        m.put("risk_control_select", Arrays.asList("1", "2", "3"));
        m.put("risk_control_ext", map("orgnization", "xyorg", "android_public_key", "xy-public-key"));
        m.put("risk_control_app_ext", map(gameId, "default"));
        return m;
    }

    private Map<String, Object> config() {
        return map("playurl", url() + "/page/game.html", "tyappid", "8100000001", "tyappkey", "xytelecomkey",
                "noticetitle", "", "notice", "");
    }

    private String shumeiActive(String path, Map<String, String> p) {
        if (empty(p.get("device_id"))) return fail("101", "设备号不能为空");
        report(path, p);
        return ok("success", map("device_id", p.get("device_id")));
    }

    private String gameOnline(String path, Map<String, String> p) {
        if (user(p) == null) return fail("106", "登录已失效，请重新登录");
        report(path, p);
        return ok("success", map("state", p.get("state")));
    }

    private void report(String path, Map<String, String> p) {
        Map<String, String> r = new LinkedHashMap<>(p);
        r.remove("t");
        r.remove("o");
        r.put("path", path);
        reports.add(r);
        System.out.println("[XYServer] report " + r);
    }

    // ---- accounts ----

    private String getRegAccount() {
        String name;
        do {
            name = "xy" + (100000 + random.nextInt(900000));
        } while (accounts.containsKey(name));
        return ok("success", map("account", name, "password", randomText(8).toLowerCase(), "status", "0"));
    }

    private String register(Map<String, String> p) {
        String name = p.get("account"), pwd = p.get("password");
        if (empty(name) || !name.matches("[A-Za-z0-9]{6,20}")) return fail("101", "账号须为6~20位字母或数字");
        if (empty(pwd) || pwd.length() < 6 || pwd.length() > 20) return fail("101", "密码须为6~20位");
        Account a = addAccount(name, pwd);
        if (a == null) return fail("104", "该账号已被注册");
        return ok("注册成功", loginReply(a, "1"));
    }

    private String login(Map<String, String> p) {
        Account a = accounts.get(nz(p.get("account")));
        if (a == null) a = byMobile(p.get("account"));
        if (a == null) return fail("103", "账号不存在");
        if (empty(a.password) || !a.password.equals(p.get("password"))) return fail("102", "账号或密码错误");
        return ok("登录成功", loginReply(a, "0"));
    }

    private String mobileLogin(Map<String, String> p) {
        String mobile = p.get("mobile");
        if (!isMobile(mobile)) return fail("101", "手机号格式错误");
        if (!checkSms(mobile, p.get("code"))) return fail("105", "短信验证码错误");
        return phoneLogin(mobile);
    }

    private String telecomLogin(Map<String, String> p) {
        String access = p.get("accessCode");
        if (empty(access) || empty(p.get("authCode"))) return fail("101", "授权失败，请使用其他方式登录");
        String mobile = telecomPhones.get(access);
        if (mobile == null) mobile = "199" + String.format("%08d", (access.hashCode() & 0x7fffffff) % 100000000);
        return phoneLogin(mobile);
    }

    private String phoneLogin(String mobile) {
        Account a = byMobile(mobile);
        String reg = "0";
        if (a == null) {
            a = addAccount(accounts.containsKey(mobile) ? "m" + mobile : mobile, "");
            a.loginMobile = mobile;
            a.bindPhone = mobile;
            reg = "1";
        }
        return ok("登录成功", loginReply(a, reg));
    }

    private String sdkAutoLogin(Map<String, String> p) {
        Account a = user(p);
        if (a == null) return fail("106", "登录已失效，请重新登录");
        return ok("登录成功", loginReply(a, "0"));
    }

    /** XYUserInfo of a login: a fresh token, or status "4" with a verifyId when a dynamic password is due. */
    private Map<String, Object> loginReply(Account a, String isreg) {
        String token = hex(16), status = "0", verifyId = "";
        if (a.needDynamic) {
            String code = randomDigits(6);
            verifyId = verify(a, code, token);
            status = "4";
            dynamicCodes.put(a.account, code);
            System.out.println("[XYServer] dynamic code for " + a.account + ": " + code);
        } else {
            tokens.put(token, a.uid);
            if (realNameOnLogin && empty(a.realcard)) status = "2";
        }
        int age = age(a);
        Map<String, Object> m = map("uid", a.uid, "account", a.account, "nickname", a.account, "sex", "0", "headimgurl", "",
                "status", status, "login_time", String.valueOf(System.currentTimeMillis() / 1000), "access_token", token,
                "autotoken", a.autotoken, "uname", a.account, "from", a.from, "isreg", isreg, "user_game_token", md5((a.uid + token).getBytes(StandardCharsets.UTF_8)),
                "mobile", a.loginMobile, "verifyId", verifyId, "ischild", age >= 0 && age < 18 ? "1" : "0",
                "over_time", age >= 0 && age < 18 ? String.valueOf(LocalDate.now().atTime(21, 0).atZone(java.time.ZoneId.systemDefault()).toEpochSecond()) : "");
        return m;
    }

    private String secureLogin(Map<String, String> p) {
        Verify v = verifies.get(nz(p.get("verifyId")));
        if (v == null || v.pendingToken == null || !v.uid.equals(p.get("uid")) || !v.pendingToken.equals(p.get("password")))
            return fail("106", "验证已失效，请重新登录");
        if (!v.code.equals(p.get("code"))) return fail("105", "动态密码错误");
        verifies.remove(p.get("verifyId"));
        Account a = byUid.get(v.uid);
        dynamicCodes.remove(a.account);
        String token = hex(16);
        tokens.put(token, a.uid);
        return ok("验证成功", map("access_token", token, "status", realNameOnLogin && empty(a.realcard) ? "2" : "0", "verifyId", ""));
    }

    private String security(Map<String, String> p) {
        Account a = user(p);
        if (a == null) return fail("106", "登录已失效，请重新登录");
        Verify v = verifies.get(nz(p.get("verifyId")));
        if (v == null || !v.uid.equals(a.uid)) return fail("106", "验证已失效，请重新获取验证码");
        if (!v.code.equals(p.get("verifyToken")) && !checkSms(phoneOf(a), p.get("verifyToken"))) return fail("105", "验证码错误");
        verifies.remove(p.get("verifyId"));
        String token = hex(16);
        tokens.put(token, a.uid);
        return ok("验证成功", map("access_token", token, "verifyId", "", "status", "0"));
    }

    private String sendMobileCode(Map<String, String> p) {
        String mobile = p.get("mobile"), type = nz(p.get("type"));
        if (!isMobile(mobile)) return fail("101", "手机号格式错误");
        Account a = null;
        if (!empty(p.get("uid"))) {
            a = user(p);
            if (a == null) return fail("106", "登录已失效，请重新登录");
        }
        if (type.equals("2")) {
            Account owner = a != null ? a : accounts.get(nz(p.get("account")));
            if (owner == null) return fail("103", "账号不存在");
            if (!mobile.equals(owner.bindPhone) && !mobile.equals(owner.loginMobile)) return fail("109", "该手机号不是账号绑定的手机");
        }
        String code = sendSms(mobile);
        return ok("验证码已发送", map("status", "0", "verifyId", a == null ? "" : verify(a, code, null)));
    }

    // ---- risk control ----

    private String riskControl(Map<String, String> p) {
        String account = nz(p.get("account"));
        if (empty(account)) return fail("101", "账号不能为空");
        String level = riskLevels.containsKey(account) ? riskLevels.get(account) : "PASS";
        Account a = accounts.get(account);
        if (a == null) a = byMobile(account);
        String requestId = hex(8);
        riskRequests.put(requestId, new String[]{account, level});
        return ok("success", map("riskLevel", level, "bindMobile", a == null ? "" : phoneOf(a), "requestId", requestId,
                "message", level.equals("REJECT") ? "账号存在风险，已被拒绝登录" : ""));
    }

    private String captchaVerify(Map<String, String> p) {
        if ("xy".equals(p.get("plat"))) {
            // Passed when the piece was dragged (time > 0) onto the gap (m_value, in percent) within 5.
            boolean passed = !empty(p.get("sliding_value")) && toInt(p.get("sliding_time")) > 0
                    && Math.abs(toInt(p.get("sliding_value")) - toInt(p.get("m_value"))) <= 5;
            return ok(passed ? "验证通过" : "验证失败，请重新再试", map("riskLevel", passed ? "PASS" : "REJECT"));
        }
        String[] req = riskRequests.get(nz(p.get("last_req")));
        if (req == null || empty(p.get("rid"))) return fail("106", "验证已过期，请重新再试");
        if (!"1".equals(p.get("slide_status"))) return ok("验证失败，请重新再试", map("riskLevel", "REJECT", "requestId", p.get("last_req")));
        boolean mobileStep = "MOBILE_VERIFY".equals(req[1]) || "BIND_MOBILE_VERIFY".equals(req[1]);
        if (!mobileStep) riskRequests.remove(p.get("last_req"));
        return ok("验证通过", map("riskLevel", mobileStep ? "MOBILE_VERIFY_SUCCESS" : "PASS", "requestId", p.get("last_req")));
    }

    private String riskSendMobileCode(Map<String, String> p) {
        String mobile = p.get("mobile");
        if (!isMobile(mobile)) return fail("101", "手机号格式错误");
        Account a = accounts.get(nz(p.get("account")));
        if ("3".equals(p.get("type")) && a != null && !mobile.equals(phoneOf(a))) return fail("109", "该手机号不是账号绑定的手机");
        sendSms(mobile);
        return ok("验证码已发送", map("status", "0"));
    }

    private String riskMobileHandle(Map<String, String> p) {
        if (!checkSms(p.get("mobile"), p.get("code"))) return fail("105", "短信验证码错误");
        riskLevels.put(nz(p.get("account")), "PASS");
        return ok("验证成功", map("status", "0"));
    }

    // ---- profile ----

    private String getUserStatus(Map<String, String> p) {
        Account a = user(p);
        if (a == null) return fail("106", "登录已失效，请重新登录");
        boolean named = !empty(a.realcard);
        int age = age(a);
        return ok("success", map("uid", a.uid, "nickname", a.account, "sex", "0", "headimgurl", "", "from", a.from,
                "ischild", age >= 0 && age < 18 ? "1" : "0", "agestatus", named ? (age < 18 ? "1" : "0") : "",
                "realname", named ? a.realname.charAt(0) + "*" + (a.realname.length() > 2 ? a.realname.substring(a.realname.length() - 1) : "") : "",
                "realcard", named ? a.realcard.substring(0, 3) + "***********" + a.realcard.substring(14) : "",
                "ismodify", "0", "bindPhone", a.bindPhone, "loginMobile", a.loginMobile, "pwdPhone", phoneOf(a),
                "isetpass", empty(a.password) ? "0" : "1", "ischeck", named ? "1" : "0", "isbang", named ? "1" : "0",
                "islogin", empty(a.loginMobile) ? "0" : "1"));
    }

    private String userVerified(Map<String, String> p) {
        Account a = user(p);
        if (a == null) return fail("106", "登录已失效，请重新登录");
        String name = nz(p.get("name")), id = nz(p.get("idNumber")).toUpperCase();
        if (!name.matches("[\\u4e00-\\u9fa5·]{2,}")) return fail("107", "请输入正确的中文姓名");
        if (id.length() != 18 || !id.matches("\\d{17}[\\dX]") || checkDigit(id) != id.charAt(17) || birth(id) == null)
            return fail("107", "身份证号码不正确");
        a.realname = name;
        a.realcard = id;
        int age = age(a);
        // Verified while paying (an order of the account is still open): under 8 may not pay at all (type 6, 1/1).
        // Outside the play hours a minor gets its time-limit type (3, 4, 5); anyone else no notice.
        boolean payLimit = age < 8 && openOrder(a), closed = age < 18 && !minorPlayHours;
        int type = payLimit ? 6 : closed ? (age < 8 ? 3 : age < 16 ? 4 : 5) : 0;
        return ok("实名认证成功", map("status", "0", "behavior", "2".equals(p.get("behavior_type")) ? "reg" : "login",
                "login_type", type, "online_time_limit", type == 0 ? 0 : 1, "pay_limit", payLimit ? 1 : 0,
                "unsmz_limit_login", 0));
    }

    private String bindMobile(Map<String, String> p, boolean change) {
        Account a = user(p);
        if (a == null) return fail("106", "登录已失效，请重新登录");
        String mobile = p.get("mobile");
        if (!isMobile(mobile)) return fail("101", "手机号格式错误");
        if (change && checkId(a, p.get("verifyId")) == null) return fail("106", "请先验证原手机");
        boolean login = "2".equals(p.get("type"));
        Account owner = byMobile(mobile);
        if (login && owner != null && owner != a) return fail("110", "该手机号已绑定其他账号");
        if (!checkSms(mobile, p.get("code"))) return fail("105", "短信验证码错误");
        if (change) verifies.remove(checkId(a, p.get("verifyId")));
        if (login) a.loginMobile = mobile;
        else a.bindPhone = mobile;
        return ok(change ? "换绑成功" : "绑定成功", map("status", "0", "account", a.account, "islogin", mobile.equals(a.loginMobile) ? "1" : "0"));
    }

    /** Checks an SMS code for the given phone and hands out a verifyId for the next step. */
    private String verifyCode(Map<String, String> p) {
        Account a = user(p);
        if (a == null) return fail("106", "登录已失效，请重新登录");
        if (!nz(p.get("mobile")).equals(a.bindPhone) && !nz(p.get("mobile")).equals(a.loginMobile)) return fail("109", "该手机号不是账号绑定的手机");
        if (!checkSms(p.get("mobile"), p.get("verifyToken"))) return fail("105", "短信验证码错误");
        return ok("验证成功", map("status", "0", "verifyId", verify(a, "", null)));
    }

    private String verifyPwd(Map<String, String> p) {
        Account a = user(p);
        if (a == null) return fail("106", "登录已失效，请重新登录");
        if (empty(a.password) || !a.password.equals(p.get("password"))) return fail("102", "原密码错误");
        return ok("验证成功", map("status", "0", "verifyId", verify(a, "", null)));
    }

    private String pwdEdit(Map<String, String> p) {
        Account a = user(p);
        if (a == null) return fail("106", "登录已失效，请重新登录");
        String check = checkId(a, p.get("verifyId"));
        if (check == null) return fail("106", "验证已失效，请重新验证");
        String pwd = nz(p.get("password"));
        if (pwd.length() < 6 || pwd.length() > 20) return fail("101", "密码须为6~20位");
        verifies.remove(check);
        a.password = pwd;
        String token = hex(16);
        tokens.put(token, a.uid);
        return ok("密码修改成功", map("status", "0", "access_token", token));
    }

    private String getUserMobile(Map<String, String> p) {
        Account a = accounts.get(nz(p.get("account")));
        if (a == null) return fail("103", "账号不存在");
        if (empty(phoneOf(a))) return fail("204", "该账号未绑定手机");
        return ok("success", map("status", "0", "mobile", phoneOf(a)));
    }

    private String authCode(Map<String, String> p) {
        Account a = accounts.get(nz(p.get("account")));
        if (a == null) return fail("103", "账号不存在");
        if (!nz(p.get("mobile")).equals(phoneOf(a)) || !checkSms(p.get("mobile"), p.get("code"))) return fail("105", "短信验证码错误");
        pwdResets.put(a.account, true);
        return ok("验证成功", map("status", "0", "account", a.account));
    }

    private String pwdSet(Map<String, String> p) {
        Account a = accounts.get(nz(p.get("account")));
        if (a == null || pwdResets.remove(a.account) == null) return fail("106", "请先完成手机验证");
        String pwd = nz(p.get("password"));
        if (pwd.length() < 6 || pwd.length() > 20) {
            pwdResets.put(a.account, true);
            return fail("101", "密码须为6~20位");
        }
        a.password = pwd;
        return ok("密码设置成功", map("status", "0", "account", a.account));
    }

    // ---- gifts, notice, billing ----

    private String giftList(Map<String, String> p, boolean received) {
        Account a = user(p);
        if (a == null) return fail("106", "登录已失效，请重新登录");
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] g : GIFTS) {
            if (received && !a.gifts.containsKey(g[0])) continue;
            Map<String, Object> m = map("giftId", g[0], "giftName", g[1], "giftContent", g[2], "gameName", "测试游戏",
                    "icon", url() + "/img/gift" + g[0] + ".png");
            if (received) m.put("giftCode", a.gifts.get(g[0]));
            else m.put("is_mobile_cdk", Integer.parseInt(g[3]));
            list.add(m);
        }
        return ok("success", map("cdk_tips", "礼包码请在游戏内兑换", "list", list));
    }

    private String receiveGift(Map<String, String> p) {
        Account a = user(p);
        if (a == null) return fail("106", "登录已失效，请重新登录");
        String[] gift = null;
        for (String[] g : GIFTS) if (g[0].equals(p.get("giftId"))) gift = g;
        if (gift == null) return fail("101", "礼包不存在");
        if (a.gifts.containsKey(gift[0])) return fail("108", "您已领取过该礼包");
        if (gift[3].equals("1") && empty(a.bindPhone)) return fail("109", "绑定手机后才能领取本礼包哦~");
        String code = "XY" + randomText(10).toUpperCase();
        a.gifts.put(gift[0], code);
        return ok("领取成功", map("status", 0, "msg", "领取成功，礼包码：" + code));
    }

    private String tanPrivacy(Map<String, String> p) {
        Account a = byUid.get(nz(p.get("uid")));
        String token = p.get("token");
        if (a == null || !(a.uid.equals(tokens.get(nz(token))) || nz(token).equals(a.autotoken))) return fail("106", "登录已失效，请重新登录");
        if ("yes".equals(p.get("is_agree"))) a.privacyVersion = nz(p.get("privacy_version"));
        return ok("success", map("is_tan", agreementVersion.equals(a.privacyVersion) ? "0" : "1"));
    }

    private String createOrder(Map<String, String> p) {
        Account a = user(p);
        if (a == null) return fail("106", "登录已失效，请重新登录");
        Order o = new Order();
        o.orderId = "XY" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", nextOrder++);
        o.uid = a.uid;
        o.cost = p.get("cost");
        o.goodsName = nz(p.get("goods_name"));
        o.roleId = p.get("role_id");
        o.goodsId = p.get("goods_id");
        o.secret = p.get("secret");
        orders.put(o.orderId, o);
        String pay = url() + "/page/pay.html?order_id=" + o.orderId;
        return ok("下单成功", map("action", "cashier", "order_id", o.orderId, "callback_url", pay, "product_name", o.goodsName, "payurl", pay));
    }

    private String orderStatus(Map<String, String> p) {
        Account a = user(p);
        if (a == null) return fail("106", "登录已失效，请重新登录");
        Order o = orders.get(nz(p.get("order_id")));
        if (o == null || !o.uid.equals(a.uid)) return fail("101", "订单不存在");
        return ok("success", map("status", "paid".equals(o.status) ? 1 : 0, "order_id", o.orderId));
    }

    /**
     * Anti-addiction state: 1 no real name (when real name is asked at login or realNameNotice), 8 a minor's play time
     * is over; outside minorPlayHours a minor gets 3, 4 or 5 (under 8, 16, 18) with spec_limit.
     */
    private String onlineTime(Map<String, String> p) {
        Account a = user(p);
        if (a == null) return fail("106", "登录已失效，请重新登录");
        int age = age(a), type = 0;
        boolean over = age >= 0 && age < 18 && a.onlineMinutes >= minorMinutes, closed = age >= 0 && age < 18 && !minorPlayHours;
        if (age < 0 && (realNameOnLogin || realNameNotice)) type = 1;
        else if (over) type = 8;
        else if (closed) type = age < 8 ? 3 : age < 16 ? 4 : 5;
        return ok("success", map("usertype", type, "spec_limit", over || closed ? 1 : 0, "accum_limit", over ? 1 : 0,
                "onlineTimeMi", a.onlineMinutes, "is_force_offline", over ? "1" : "0", "unsmz_limit_login", unsmzLimitLogin));
    }

    /**
     * What a minor may still pay this month: 0 under 8, 200 under 16, 400 under 18, less what was paid; "" when unlimited.
     * With a money to pay, is_send "1" and money_type tell the band of the limit it breaks (the anti-addiction type 6
     * pairs): 1 under 8, 2 or 3 over the single limit of 50 or 100 (under 16, under 18), 4 or 5 over the month's total.
     */
    private String surPayNum(Map<String, String> p) {
        Account a = user(p);
        if (a == null) return fail("106", "登录已失效，请重新登录");
        int age = age(a);
        double limit = age < 0 ? 0 : age < 8 ? 0 : age < 16 ? 200 : age < 18 ? 400 : -1;
        double single = age < 8 ? 0 : age < 16 ? 50 : 100, money = amount(p.get("money")), paid = paid(a);
        String left = limit < 0 ? "" : String.valueOf((int) Math.max(0, limit - paid));
        int band = 0;
        if (age >= 0 && age < 18 && money > 0) {
            if (age < 8) band = 1;
            else if (money > single) band = age < 16 ? 2 : 3;
            else if (paid + money > limit) band = age < 16 ? 4 : 5;
        }
        return ok("success", map("remainingamount", left, "money", p.get("money"), "is_send", band > 0 ? "1" : "0",
                "money_type", String.valueOf(band), "one_pay_money_limit", limit < 0 ? "" : String.valueOf((int) single),
                "total_pay_money_limit", limit < 0 ? "" : String.valueOf((int) limit)));
    }

    private String payUser(Map<String, String> p) {
        Account a = byUid.get(nz(p.get("uid")));
        if (a == null) return fail("103", "账号不存在");
        return ok("success", map("uid", a.uid, "money", String.valueOf((int) paid(a))));
    }

    /** The VIP service card is for accounts that paid vipMoney or more; it pops at login (type 1) or on the ball (type 2). */
    private String vipPop(Map<String, String> p) {
        Account a = user(p);
        if (a == null) return fail("106", "登录已失效，请重新登录");
        String vip = paid(a) >= vipMoney ? "1" : "0";
        return ok("success", map("vip_kfchat_pop", "1".equals(p.get("type")) ? vip : "0", "clickFloatingBall", "2".equals(p.get("type")) ? vip : "0",
                "vip_kfchat_ball", vip, "vip_kfchat_pop_status", vip, "pic", url() + "/img/vipkf.png", "nickname", "专属客服", "wchat", "xykf" + a.uid));
    }

    private double paid(Account a) {
        double sum = 0;
        for (Order o : orders.values()) if (a.uid.equals(o.uid) && "paid".equals(o.status)) sum += amount(o.cost);
        return sum;
    }

    private boolean openOrder(Account a) {
        for (Order o : orders.values()) if (a.uid.equals(o.uid) && !"paid".equals(o.status)) return true;
        return false;
    }

    /** A money amount, or 0 when the text is none. */
    private static double amount(String money) {
        try {
            return Double.parseDouble(money);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private String page(String name, Map<String, String> p) {
        String text = name.replace(".html", "");
        if (name.startsWith("pay")) {
            Order o = orders.get(nz(p.get("order_id")));
            text = o == null ? "订单不存在" : "订单 " + o.orderId + "：" + o.goodsName + "，" + o.cost + " 元，" + ("paid".equals(o.status) ? "已支付" : "未支付");
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + text + "</title></head><body><h3>" + text + "</h3></body></html>";
    }

    // ---- shared helpers ----

    /** The account whose uid and token (a token this server issued) are in the request, or null. */
    private Account user(Map<String, String> p) {
        String uid = p.get("uid");
        return uid != null && uid.equals(tokens.get(nz(p.get("token")))) ? byUid.get(uid) : null;
    }

    private Account byMobile(String mobile) {
        if (empty(mobile)) return null;
        for (Account a : accounts.values()) if (mobile.equals(a.loginMobile)) return a;
        return null;
    }

    private static String phoneOf(Account a) {
        return empty(a.bindPhone) ? a.loginMobile : a.bindPhone;
    }

    /**
     * Nothing is sent to the phone, unlike an SMS gateway: the six-digit code is only stored per
     * phone for checkSms, which overwrites any earlier code for that number, and printed to
     * standard output.
     */
    private String sendSms(String mobile) {
        String code = randomDigits(6);
        smsCodes.put(mobile, code);
        System.out.println("[XYServer] sms code for " + mobile + ": " + code);
        return code;
    }

    /** True when the code is the last one sent to this phone; a matched code is used up. */
    private boolean checkSms(String mobile, String code) {
        if (empty(mobile) || empty(code) || !code.equals(smsCodes.get(mobile))) return false;
        smsCodes.remove(mobile);
        return true;
    }

    /**
     * The id of a passed check (verifyPwd / verifyCode) of this account: the one named, else any of
     * its own (the rebind screen resends an empty verifyId after the new phone's code is sent).
     */
    private String checkId(Account a, String verifyId) {
        Verify v = verifies.get(nz(verifyId));
        if (v != null && v.uid.equals(a.uid) && v.code.isEmpty()) return verifyId;
        for (Map.Entry<String, Verify> e : verifies.entrySet())
            if (e.getValue().uid.equals(a.uid) && e.getValue().code.isEmpty()) return e.getKey();
        return null;
    }

    /** Records a pending verification of this account and returns its verifyId. */
    private String verify(Account a, String code, String pendingToken) {
        Verify v = new Verify();
        v.uid = a.uid;
        v.code = code;
        v.pendingToken = pendingToken;
        String id = hex(8);
        verifies.put(id, v);
        return id;
    }

    private static char checkDigit(String id) {
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(sum % 11);
    }

    private static LocalDate birth(String id) {
        try {
            LocalDate d = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT));
            return d.isAfter(LocalDate.now()) ? null : d;
        } catch (Exception e) {
            return null;
        }
    }

    /** Age from the birth date in the ID, or -1 without real name. */
    private static int age(Account a) {
        LocalDate b = empty(a.realcard) ? null : birth(a.realcard);
        return b == null ? -1 : Period.between(b, LocalDate.now()).getYears();
    }

    /** True when dotted version a is above b, e.g. 1.2.10 above 1.2.9. */
    private static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = toInt(i < x.length ? x[i] : "0") - toInt(i < y.length ? y[i] : "0");
            if (d != 0) return d > 0;
        }
        return false;
    }

    private static boolean isMobile(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return 0;
        }
    }

    private String randomText(int n) {
        String c = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(c.charAt(random.nextInt(c.length())));
        return b.toString();
    }

    private String randomDigits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(random.nextInt(10));
        return b.toString();
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(data)) s.append(String.format("%02x", x));
            return s.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- generated files ----

    /** A small APK-shaped zip of generated bytes, served at apkUrl() with its MD5 in apkMd5. */
    private static byte[] makeApk() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
                zip.write("Manifest-Version: 1.0\nCreated-By: XYServer\n".getBytes(StandardCharsets.UTF_8));
                zip.putNextEntry(new ZipEntry("classes.dex"));
                byte[] b = new byte[4096];
                new Random(20240101L).nextBytes(b);
                zip.setLevel(0);
                zip.write(b);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A QR-like bitmap: three finder squares and modules drawn from the SHA-256 of the text. */
    private static BufferedImage qr(String text) throws Exception {
        int n = 25, s = 8, q = 4;
        byte[] h = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        BufferedImage img = new BufferedImage((n + 2 * q) * s, (n + 2 * q) * s, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < n; y++) {
            for (int x = 0; x < n; x++) {
                boolean dark;
                int fx = x < 7 ? x : x >= n - 7 ? x - (n - 7) : -1, fy = y < 7 ? y : y >= n - 7 ? y - (n - 7) : -1;
                if (fx >= 0 && fy >= 0 && !(x >= n - 7 && y >= n - 7)) {
                    int r = Math.max(Math.abs(fx - 3), Math.abs(fy - 3));
                    dark = r != 2;
                } else {
                    int bit = (y * n + x) * 7;
                    dark = ((h[(bit / 8) % h.length] >> (bit % 8)) & 1) == 1;
                }
                fill(img, (x + q) * s, (y + q) * s, s, s, dark ? Color.BLACK : Color.WHITE);
            }
        }
        fill(img, 0, 0, img.getWidth(), q * s, Color.WHITE);
        fill(img, 0, (n + q) * s, img.getWidth(), q * s, Color.WHITE);
        fill(img, 0, 0, q * s, img.getHeight(), Color.WHITE);
        fill(img, (n + q) * s, 0, q * s, img.getHeight(), Color.WHITE);
        return img;
    }

    /** A plain picture (verify backgrounds, gift icons): bands of colour taken from the name. */
    private static BufferedImage picture(String name) {
        boolean wide = name.startsWith("verify");
        BufferedImage img = new BufferedImage(wide ? 300 : 96, wide ? 150 : 96, BufferedImage.TYPE_INT_RGB);
        int seed = name.hashCode();
        for (int i = 0; i < 6; i++) {
            Color c = Color.getHSBColor(((seed >> i) & 0xff) / 255f, 0.5f, 0.9f - i * 0.08f);
            fill(img, 0, img.getHeight() * i / 6, img.getWidth(), img.getHeight() / 6 + 1, c);
        }
        return img;
    }

    private static void fill(BufferedImage img, int x0, int y0, int w, int h, Color c) {
        for (int y = y0; y < Math.min(y0 + h, img.getHeight()); y++)
            for (int x = x0; x < Math.min(x0 + w, img.getWidth()); x++) img.setRGB(x, y, c.getRGB());
    }

    private static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
