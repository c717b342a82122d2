/*
 * Visits each place the app opens a service page and checks the URL or intent it produces. These
 * are the agreement and privacy viewer from the start agreement, the announcement, the VIP service
 * card after login, customer service and the help page from the user center, and the privacy
 * description list. The steps must run in this order, because later ones reuse the login, the game
 * activity and the user center reached earlier. Back presses go through back, and started intents
 * are read through nextStarted.
 */
package com.xy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.xy.common.xysdk.ui.FloatingItemHelper;
import com.xy.common.xysdk.ui.FloatingViewManager;
import com.xy.common.xysdk.ui.XYAnnouncementActivity;
import com.xy.common.xysdk.ui.XYHelpActivity;
import com.xy.common.xysdk.ui.XYLoginThemeActivity;
import com.xy.common.xysdk.ui.XYPrivatDescriptionActivity;
import com.xy.common.xysdk.ui.XYSdk2;
import com.xy.common.xysdk.ui.XYServiceActivity;
import com.xy.common.xysdk.ui.XYUserAgreementPrivacyActivity;
import com.xy.common.xysdk.ui.XYUserCenterActivity;
import com.xy.common.xysdk.ui.XYUserCenterMoreActivity;
import com.xy.common.xysdk.ui.XYVIPServiceActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;

import server.XYServer;

import static com.xy.GiftTest.tapCell;
import static com.xy.LoginTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 15: the service pages, each from where the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
    @BeforeClass
    public static void server() throws Exception {
        Host.startServer();
    }

    private static String url(Activity activity, String webView) {
        // Returns the URL the named WebView last loaded, as recorded by Robolectric's WebView
        // shadow.
        return ((WebView) Host.view(activity, webView)).getUrl();
    }

    /** A back key press, a second after the last one. */
    private static void back(Activity activity) {
        // Idling first also runs anything the previous step posted, before the key event arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static Intent nextStarted() {
        // Each call removes and returns the oldest started intent not yet read, or null when there
        // is none. The install poll below loops on that null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void eachServicePageOpensItsUrl() throws Exception {
        XYServer.Account account = Host.server.addAccount("service01", "secret01");
        // These server values shape the flow: vipMoney is raised to 100 further down before the
        // user center opens, and noticeShow is set before the announcement check.
        Host.server.vipMoney = 0;
        Host.server.noticeShow = "1";

        // The agreement at start links to the agreement and privacy viewer, with both tabs.
        Activity agreement = Host.launch(SplashActivity.class);
        TextView link = Host.view(agreement, "xyyou_tv_useragreement_privacy");
        ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
        // settle returns the top activity after settling, which here must be the viewer the link
        // opened.
        Activity viewer = Host.settle(500);
        assertTrue(viewer instanceof XYUserAgreementPrivacyActivity);
        assertEquals(XYSdk2.settings.agreementUrl, url(viewer, "xyyou_useragreementprivacy_webview"));
        Host.view(viewer, "xy_righttitle_head").performClick();
        assertEquals(XYSdk2.settings.privacyUrl, url(viewer, "xyyou_useragreementprivacy_webview"));
        Host.view(viewer, "xy_lefttitle_head").performClick();
        assertEquals(XYSdk2.settings.agreementUrl, url(viewer, "xyyou_useragreementprivacy_webview"));
        // A link followed in the page: back goes back in the page's history and keeps the viewer open.
        WebView agreementPage = Host.view(viewer, "xyyou_useragreementprivacy_webview");
        // Two history entries give the page an earlier entry, so the back press must call goBack
        // once rather than close the viewer.
        shadowOf(agreementPage).pushEntryToHistory(XYSdk2.settings.agreementUrl);
        shadowOf(agreementPage).pushEntryToHistory(XYSdk2.settings.privacyUrl);
        back(viewer);
        assertEquals(1, shadowOf(agreementPage).getGoBackInvocations());
        assertFalse(viewer.isFinishing());
        // Closing the viewer returns to the agreement screen for the agree click below.
        Host.view(viewer, "xyyou_iv_useragreementprivacy_back").performClick();

        // Agreed: the announcement shows notice_url, and closing it opens the login.
        Host.view(agreement, "tv_xyyou_agree").performClick();
        until(() -> Host.top() instanceof XYAnnouncementActivity, 20000);
        Activity notice = Host.top();
        assertEquals(XYSdk2.settings.notice_url, url(notice, "web_noticeActivity"));
        Host.view(notice, "xyyou_iv_close").performClick();
        until(() -> Host.top() instanceof XYLoginThemeActivity, 10000);
        Activity login = Host.top();
        Host.view(login, "xy_ll_btnaccount_login").performClick();
        Host.settle(300);
        ((EditText) Host.view(login, "xy_et_account_login")).setText("service01");
        ((EditText) Host.view(login, "xy_et_password_login")).setText("secret01");
        Host.view(login, "xy_btn_action_login").performClick();

        // A VIP gets the VIP service card after login; its WeChat id is copied.
        until(() -> Host.top() instanceof XYVIPServiceActivity, 20000);
        Activity vip = Host.top();
        Host.view(vip, "iv_vx_copy").performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied id is "xykf" followed by the account uid; for example, uid 1001 gives
        // xykf1001.
        assertEquals("xykf" + account.uid, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Host.view(vip, "iv_vip_close").performClick();

        // The game reports its role; customer service carries uid, gid, sid and the role.
        Activity main = Host.launched.get(2);
        // The role id r9 and the role name passed here are checked later in the customer service
        // URL query.
        XYSdk2.openUserCenter(main, account.uid, "r9", "10", "勇者", "0");
        until(() -> FloatingItemHelper.getFloatingItem() != null, 10000);
        Host.server.vipMoney = 100;
        // A click on the collapsed floating ball opens the user center.
        FloatingViewManager.getInstance().getCollapsedView().performClick();
        until(() -> Host.top() instanceof XYUserCenterActivity, 10000);
        Activity center = Host.top();
        tapCell(center, "gird_usercenter", "客服");
        Activity service = Host.settle(500);
        assertTrue(service instanceof XYServiceActivity);
        // Parsing the URL as a Uri lets the path and each query parameter be compared separately,
        // whatever their order.
        Uri kf = Uri.parse(url(service, "xyyou_wv_webview"));
        assertEquals("/kfsys", kf.getPath());
        assertEquals(account.uid, kf.getQueryParameter("uid"));
        assertEquals(XYSdk2.gameId, kf.getQueryParameter("gid"));
        assertEquals("", kf.getQueryParameter("sid"));
        assertEquals("r9", kf.getQueryParameter("roleid"));
        assertEquals("勇者", kf.getQueryParameter("rolename"));
        // A link followed in the page: back returns to the page, and back once more closes it.
        WebView kfPage = Host.view(service, "xyyou_wv_webview");
        shadowOf(kfPage).pushEntryToHistory(kf.toString());
        // With two entries, the first back steps back in the page. The second back then finds no
        // earlier entry and closes the activity.
        shadowOf(kfPage).pushEntryToHistory("https://www.sdk-vendor.example/kfsys/faq");
        back(service);
        assertEquals(1, shadowOf(kfPage).getGoBackInvocations());
        assertFalse(service.isFinishing());
        back(service);
        assertTrue(service.isFinishing());
        // Settling lets the finished service page go away, so the user center is on top again for
        // the next tap.
        Host.settle(300);

        // Help: JS.appDownload offers the download without the token app, then downloads the APK.
        tapCell(center, "gird_usercenter", "更多功能");
        Activity more = Host.settle(500);
        assertTrue(more instanceof XYUserCenterMoreActivity);
        tapCell(more, "gird_usercenter_more", "游戏助手");
        Activity help = Host.settle(500);
        assertTrue(help instanceof XYHelpActivity);
        WebView page = Host.view(help, "wb_app_download");
        assertEquals("/Lpage/index.html", Uri.parse(page.getUrl()).getPath());
        assertEquals("https", Uri.parse(page.getUrl()).getScheme());
        XYHelpActivity.WebJsBridge js = (XYHelpActivity.WebJsBridge) shadowOf(page).getJavascriptInterface("JS");
        // The page calls the bridge on a thread of its own.
        Thread bridge = new Thread(js::appDownload);
        bridge.start();
        bridge.join();
        Host.settle(300);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent install = null;
        // Polls for up to 20 s of real time, idling the looper 10 ms and sleeping 10 ms each
        // round, because the install intent appears only after the download finishes.
        for (long end = System.currentTimeMillis() + 20000; install == null && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            install = nextStarted();
        }
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The intent's data is a file URI whose path points at the downloaded APK.
        byte[] apk = Files.readAllBytes(new File(install.getData().getPath()).toPath());
        StringBuilder md5 = new StringBuilder();
        // Builds the MD5 of the file in hex, two lowercase digits per byte, to compare with the
        // checksum the server holds for its APK.
        for (byte b : MessageDigest.getInstance("MD5").digest(apk)) {
            md5.append(String.format("%02x", b));
        }
        assertEquals(Host.server.apkMd5, md5.toString());

        // With the token app installed, JS.appDownload launches it.
        PackageInfo token = new PackageInfo();
        token.packageName = "com.xy.mobiletoken";
        // Registering the package and a launcher activity for it lets a launch intent for that
        // package resolve. With that in place, the bridge starts the app instead of offering the
        // download.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(token);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.xy.mobiletoken");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(launcher, new android.content.pm.ResolveInfo() {{
            activityInfo = new android.content.pm.ActivityInfo();
            activityInfo.packageName = "com.xy.mobiletoken";
            activityInfo.name = "com.xy.mobiletoken.MainActivity";
        }});
        js.appDownload();
        assertEquals("com.xy.mobiletoken", nextStarted().getComponent().getPackageName());
        Host.view(help, "iv_query_back").performClick();

        // The privacy description list: a row opens its URL.
        tapCell(more, "gird_usercenter_more", "协议说明");
        Activity privacy = Host.settle(500);
        assertTrue(privacy instanceof XYPrivatDescriptionActivity);
        ListView rows = Host.view(privacy, "lv_private");
        // A click on row 1 must start an ACTION_VIEW intent for entry 1 of agreement_list.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        Intent open = nextStarted();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(XYSdk2.settings.agreement_list.get(1).url, open.getDataString());
    }
}
