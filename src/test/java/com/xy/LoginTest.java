/*
 * Checks account-and-password login: a good login loads the game in MainActivity's WebView, with
 * the server's uid and the SDK's token in the URL and in xy_h5_prefs, and stores the account. Bad
 * passwords are refused, first by local checks and then by the server. The helpers until,
 * accountPage, submit and login are package-level and are reused by GiftTest and LogoutExitTest.
 * loggedOut clears the SDK's static login flags before each test.
 */
package com.xy;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.EditText;

import com.xy.common.xysdk.ui.XYLoginCenter;
import com.xy.common.xysdk.ui.XYLoginThemeActivity;
import com.xy.common.xysdk.ui.XYSdk2;
import com.xy.common.xysdk.widget.AccountStore;
import com.ys.floatingitem.FloatingItem;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import server.XYServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 3: account and password login loads the game with the server's token; its refusals. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @BeforeClass
    public static void server() throws Exception {
        Host.startServer();
    }

    @Before
    public void loggedOut() {
        // Tests of one class share the SDK's static session.
        XYLoginCenter.loginAllowed = true;
        XYLoginCenter.instance().loginThemeShown = false;
    }

    /** Settles until done holds, at most maxMillis (a loaded machine makes fixed waits too short). */
    static Activity until(BooleanSupplier done, long maxMillis) {
        // Runs Host.settle in 100 ms turns until done holds or maxMillis passes, then returns the
        // top activity without asserting. Callers use it both to wait and to fetch the new screen,
        // and check the outcome themselves.
        long end = System.currentTimeMillis() + maxMillis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Host.settle(100);
        }
        return Host.top();
    }

    /** From the app's start: agrees and opens the account page of the login screen. */
    static Activity accountPage() {
        Host.launch(SplashActivity.class);
        // Host.launch may return before the agreement screen is up, so this polls until its agree
        // button is found on the top activity.
        until(() -> Host.view(Host.top(), "tv_xyyou_agree") != null, 20000);
        Host.view(Host.top(), "tv_xyyou_agree").performClick();
        Activity login = until(() -> Host.top() instanceof XYLoginThemeActivity, 30000);
        Host.view(login, "xy_ll_btnaccount_login").performClick();
        Host.settle(300);
        return login;
    }

    static void submit(Activity login, String account, String password) {
        ((EditText) Host.view(login, "xy_et_account_login")).setText(account);
        ((EditText) Host.view(login, "xy_et_password_login")).setText(password);
        Host.view(login, "xy_btn_action_login").performClick();
    }

    /** From the app's start: account and password login until the game loads; returns MainActivity. */
    static Activity login(String account, String password) {
        submit(accountPage(), account, password);
        // Index 2 of launched is the activity the test treats as MainActivity. Its ll_web holds
        // the game WebView, which the wait below needs with a URL.
        final Activity main = Host.launched.get(2);
        until(() -> ((android.view.ViewGroup) Host.view(main, "ll_web")).getChildCount() > 0 && Host.gameUrl(main) != null, 30000);
        return main;
    }

    @Test
    public void accountLoginLoadsTheGame() throws Exception {
        XYServer.Account account = Host.server.addAccount("player01", "secret01");
        Activity main = login("player01", "secret01");
        Uri game = Uri.parse(Host.gameUrl(main));
        assertEquals(account.uid, game.getQueryParameter("native_uid"));
        // The token in the URL must be the one the SDK got from the server at login.
        assertEquals(XYSdk2.userInfo.token, game.getQueryParameter("native_token"));
        assertEquals("470", game.getQueryParameter("gameid"));
        assertNotNull(game.getQueryParameter("appid"));
        assertNotNull(game.getQueryParameter("aid"));
        assertEquals("1", game.getQueryParameter("is_new"));
        assertTrue(new JSONObject(game.getQueryParameter("sysinfo")).has("cpuModel"));

        // Mode 0 is MODE_PRIVATE. The same uid, token and game id must be saved here as in the
        // URL.
        SharedPreferences prefs = main.getSharedPreferences("xy_h5_prefs", 0);
        assertEquals(account.uid, prefs.getString("native_uid", null));
        assertEquals(XYSdk2.userInfo.token, prefs.getString("native_token", null));
        assertEquals("470", prefs.getString("gameid", null));
        assertEquals("yes", prefs.getString("isNativeLogin", null));
        assertFalse(prefs.getString("imei", "").isEmpty());
        assertEquals("player01", new AccountStore(main).loadAccounts().get(0).getAccount());
        assertNotNull(FloatingItem.get());
    }

    @Test
    public void badPasswordsAreRefused() {
        Host.server.addAccount("player02", "secret02");
        Activity login = accountPage();
        submit(login, "player02", "");
        // The toast is read right after the click with no settle, so the empty and short passwords
        // must be refused without a server round trip.
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        Host.settle(1000); // past the fast-click guard
        submit(login, "player02", "abc");
        assertEquals("密码格式错误", ShadowToast.getTextOfLatestToast());
        Host.settle(1000);
        submit(login, "player02", "wrong99");
        // The wrong password is refused only by the server, so this waits for the toast. until
        // does not assert, hence the assertEquals after it.
        until(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()), 15000);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.top() instanceof XYLoginThemeActivity);
    }
}
