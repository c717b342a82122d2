/*
 * Tests the one-tap registration flow against the local test server, and holds helpers that
 * PhoneLoginTest reuses. loginScreen resets SDK statics, launches the app and agrees. registerPage
 * opens the register view, which the server fills with a proposed account and password. register
 * ticks the agreement and submits, then waits until the user info is marked as a new registration.
 * The tests cover the credentials shown and saved as a screenshot, and the countdown that loads
 * the game. They also cover stopping that countdown by switching account, binding a phone from the
 * credentials page, and refusals that add no account.
 */
package com.xy;

import android.app.Activity;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.EditText;

import com.xy.common.xysdk.ui.XYLoginCenter;
import com.xy.common.xysdk.ui.XYLoginThemeActivity;
import com.xy.common.xysdk.ui.XYSdk2;
import com.xy.common.xysdk.widget.XY_CodeView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import server.XYServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static com.xy.LoginTest.until;

/** Job 4: a trial account from the server, one-tap register, the credentials page, start game and bind phone. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    @BeforeClass
    public static void server() throws Exception {
        Host.startServer();
    }

    /** From the app's start: agrees and waits for the login screen (after the SDK's statics of an earlier test are reset). */
    static Activity loginScreen() {
        // These statics outlive a single test in the same run, so each is set back to its start
        // value before the app launches again.
        XYLoginCenter.instance().loginThemeShown = false;
        XYLoginCenter.loginAllowed = true;
        XYSdk2.userInfo = null;
        Activity agreement = Host.launch(SplashActivity.class);
        Host.view(agreement, "tv_xyyou_agree").performClick();
        Activity login = until(() -> Host.top() instanceof XYLoginThemeActivity, 30000);
        assertTrue(login instanceof XYLoginThemeActivity);
        return login;
    }

    /** The game URL once MainActivity has loaded the game with the login token, or null. */
    static String gameUrlOnceLoaded() {
        until(() -> {
            ViewGroup web = Host.view(Host.launched.get(2), "ll_web");
            // String.valueOf turns a null URL into "null", which does not contain native_uid=, so
            // the wait simply goes on.
            return web.getChildCount() > 0 && String.valueOf(Host.gameUrl(Host.launched.get(2))).contains("native_uid=");
        }, 30000);
        return Host.gameUrl(Host.launched.get(2));
    }

    static void typeCode(Activity page, String code) {
        XY_CodeView boxes = Host.view(page, "xy_cv_code_login");
        // The code needs at least as many characters as there are boxes, six in the login view.
        for (int i = 0; i < boxes.getChildCount(); i++) {
            ((EditText) boxes.getChildAt(i)).setText(code.substring(i, i + 1));
        }
    }

    private static String text(Activity page, String id) {
        return ((android.widget.TextView) Host.view(page, id)).getText().toString();
    }

    /** Login screen -> account login -> register: the page filled by getRegAccount. */
    private static Activity registerPage() {
        Activity page = loginScreen();
        Host.view(page, "xy_ll_btnaccount_login").performClick();
        Host.view(page, "xy_tv_register_login").performClick();
        // The fields are filled from the server, so the page is returned only once the account
        // field has text.
        until(() -> text(page, "xy_et_account_login").length() > 0, 15000);
        return page;
    }

    /** Ticks the agreement and taps one-tap register; returns when the credentials page shows. */
    private static void register(Activity page) {
        Host.view(page, "xy_ll_bottom_registerlogin").performClick();
        Host.view(page, "xy_btn_action_login").performClick();
        // An isreg of "1" is what marks the session as a fresh registration rather than an
        // ordinary login.
        until(() -> XYSdk2.userInfo != null && "1".equals(XYSdk2.userInfo.isreg), 15000);
    }

    @Test
    public void registerShowsTheCredentialsThenTheCountdownLoadsTheGame() {
        Activity page = registerPage();
        String first = text(page, "xy_et_account_login");
        // The proposed account is letters followed by digits and is not yet on the server, so it
        // is only a suggestion until register is tapped.
        assertTrue(first.matches("[a-z]+[0-9]+") && text(page, "xy_et_password_login").length() >= 6);
        assertFalse(Host.server.accounts.containsKey(first));
        Host.view(page, "xy_iv_refresh_login").performClick();
        until(() -> !first.equals(text(page, "xy_et_account_login")), 15000);
        String account = text(page, "xy_et_account_login"), password = text(page, "xy_et_password_login");
        assertNotEquals(first, account);

        register(page);
        XYServer.Account made = Host.server.accounts.get(account);
        assertEquals(password, made.password);
        assertEquals(account, text(page, "xy_et_account_login"));
        assertEquals(password, text(page, "xy_et_password_login"));
        // After register, the account field is disabled, as the page now shows credentials rather
        // than taking input.
        assertFalse(Host.view(page, "xy_et_account_login").isEnabled());

        until(() -> "账号截图已保存到系统相册".equals(ShadowToast.getTextOfLatestToast()), 15000);
        File[] shots = new File(Environment.getExternalStorageDirectory(), "xyyou").listFiles();
        // Exactly one screenshot is expected in the xyyou folder of external storage, and it must
        // not be empty.
        assertEquals(1, shots.length);
        assertTrue(shots[0].length() > 0);

        Uri game = Uri.parse(gameUrlOnceLoaded());
        assertEquals(made.uid, game.getQueryParameter("native_uid"));
        assertEquals(XYSdk2.userInfo.token, game.getQueryParameter("native_token"));
    }

    @Test
    public void switchAccountStopsTheCountdown() {
        Activity page = registerPage();
        register(page);
        until(() -> "账号截图已保存到系统相册".equals(ShadowToast.getTextOfLatestToast()), 15000);
        Host.view(page, "xy_tv_switch_login").performClick();
        // The six-second settle gives a running countdown time to load the game; the check below
        // shows that it did not.
        Host.settle(6000);
        ViewGroup web = Host.view(Host.launched.get(2), "ll_web");
        assertFalse(web.getChildCount() > 0 && String.valueOf(Host.gameUrl(Host.launched.get(2))).contains("native_uid="));
    }

    @Test
    public void bindPhoneFromTheCredentialsPage() {
        Activity page = registerPage();
        String account = text(page, "xy_et_account_login");
        register(page);
        until(() -> "账号截图已保存到系统相册".equals(ShadowToast.getTextOfLatestToast()), 15000);
        Host.view(page, "xy_btn_bindPhone_login").performClick();
        ((EditText) Host.view(page, "xy_et_phone_login")).setText("13700137000");
        Host.view(page, "xy_btn_action_login").performClick();
        until(() -> Host.server.smsCode("13700137000") != null, 15000);
        Host.settle(300);
        // After the code is sent the action button reads "完成"; after binding it reads "开始游戏"
        // again.
        assertEquals("完成", text(page, "xy_btn_action_login"));

        typeCode(page, Host.server.smsCode("13700137000"));
        until(() -> "13700137000".equals(Host.server.accounts.get(account).bindPhone), 15000);
        Host.settle(500);
        assertEquals("13700137000", Host.server.accounts.get(account).bindPhone);
        assertEquals(account, text(page, "xy_et_account_login"));
        assertEquals("开始游戏", text(page, "xy_btn_action_login"));
    }

    @Test
    public void registerRefusals() {
        int accounts = Host.server.accounts.size();
        Activity page = registerPage();
        EditText account = Host.view(page, "xy_et_account_login"), password = Host.view(page, "xy_et_password_login");
        Host.view(page, "xy_btn_action_login").performClick();
        // The agreement is still unticked on this first tap, so the refusal comes before the
        // password is checked.
        assertEquals("请勾选用户协议", ShadowToast.getTextOfLatestToast());

        Host.view(page, "xy_ll_bottom_registerlogin").performClick();
        password.setText("abc12");
        Host.view(page, "xy_btn_action_login").performClick();
        // "abc12" has five characters, one short of the six that "abc123" below has.
        assertEquals("密码格式错误", ShadowToast.getTextOfLatestToast());

        account.setText("12345678");
        password.setText("abc123");
        Host.view(page, "xy_btn_action_login").performClick();
        // "12345678" is long enough but all digits, so a different refusal comes.
        assertEquals("账号不能是纯数字", ShadowToast.getTextOfLatestToast());
        Host.settle(500);
        // The settle lets any stray register request arrive before the account count is compared.
        assertEquals(accounts, Host.server.accounts.size());
    }
}
