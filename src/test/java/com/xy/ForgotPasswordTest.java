/*
 * Drives the forgot-password flow from the app's start under Robolectric: agree, open the login
 * screen's account page, tap forgot password, then self-service, and steer XYForgetPWActivity by
 * its view names. Accounts are created on Host.server and read back from it, so the returned
 * Account objects show the SMS code, the binding and the new password. Before each test, reset
 * clears the SDK's static login flags.
 */
package com.xy;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.xy.common.xysdk.ui.XYForgetPWActivity;
import com.xy.common.xysdk.ui.XYLoginCenter;
import com.xy.common.xysdk.ui.XYLoginThemeActivity;
import com.xy.common.xysdk.ui.XYServiceActivity;
import com.xy.common.xysdk.widget.AccountStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import server.XYServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 8: forgot password from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {
    @BeforeClass
    public static void server() throws Exception {
        Host.startServer();
    }

    @Before
    public void reset() {
        // The SDK keeps these in statics across the tests of this class.
        XYLoginCenter.loginAllowed = true;
        XYLoginCenter.instance().loginThemeShown = false;
    }

    /**
     * Polls done, running the main looper 100 ms at a time through Host.settle. Because settle
     * keeps going while requests are out, the total wait can pass millis. Unlike LoginTest.until,
     * this asserts, so a timeout fails the test with "timed out".
     */
    static void waitFor(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Host.settle(100);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Deletes what the six boxes of an XY_CodeView hold, then types the code into them. */
    static void fillCode(ViewGroup codeView, String code) {
        // Clears the boxes from the sixth back to the first, then types one character into each.
        // codeView needs six EditText children, and code needs at least six characters or
        // substring throws StringIndexOutOfBoundsException.
        for (int i = 5; i >= 0; i--) {
            ((EditText) codeView.getChildAt(i)).setText("");
        }
        for (int i = 0; i < 6; i++) {
            ((EditText) codeView.getChildAt(i)).setText(code.substring(i, i + 1));
        }
    }

    /** From the app's start: the login screen's account page, then "forgot password", then self-service. */
    private static Activity forgotScreen() {
        Activity agreement = Host.launch(SplashActivity.class);
        Host.view(agreement, "tv_xyyou_agree").performClick();
        waitFor(() -> Host.top() instanceof XYLoginThemeActivity, 30000);
        Activity login = Host.top();
        Host.view(login, "xy_ll_btnaccount_login").performClick();
        Host.view(login, "xy_tv_forgetpw_login").performClick();
        waitFor(() -> Host.top() instanceof XYForgetPWActivity, 5000);
        Activity forgot = Host.top();
        Host.view(forgot, "xy_btn_zizhu_forgetpw").performClick();
        return forgot;
    }

    private static void next(Activity forgot, String account) {
        ((EditText) Host.view(forgot, "xy_et_account_forgetpw")).setText(account);
        Host.view(forgot, "xy_btn_action_forgetpw").performClick();
    }

    @Test
    public void phoneCodeThenNewPasswordLogsInWithIt() {
        XYServer.Account account = Host.server.addAccount("forget01", "oldpass01");
        account.bindPhone = "13800000021";
        Activity forgot = forgotScreen();
        next(forgot, "forget01");
        // The server holds an SMS code for the phone only once the send request has reached it, so
        // a non-null code shows the send step ran.
        waitFor(() -> Host.server.smsCode("13800000021") != null, 10000);
        // The page shows the bound phone masked to its first three and last four digits:
        // 13800000021 becomes 138****0021.
        assertTrue(Host.texts(forgot.getWindow().getDecorView()).contains("138****0021"));
        String code = Host.server.smsCode("13800000021");
        ViewGroup codeView = Host.view(forgot, "xy_cv_code_forgetpw");
        // Types a code that is sure to differ from the real one: if the server sent 000000 it
        // types 111111, otherwise 000000.
        fillCode(codeView, code.equals("000000") ? "111111" : "000000");
        waitFor(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10000);
        fillCode(codeView, code);
        View newPassword = Host.view(forgot, "xy_ll_password_forgetpw");
        waitFor(() -> newPassword.getVisibility() == View.VISIBLE, 10000);
        ((EditText) Host.view(forgot, "xy_et_password_login")).setText("newpass01");
        Host.view(forgot, "xy_btn_action_forgetpw").performClick();
        // This is the Account object the server holds, so its password field changing shows the
        // reset reached the server.
        waitFor(() -> "newpass01".equals(account.password), 10000);
        // After the success page's delay the app logs in with the new password.
        ViewGroup web = Host.view(Host.launched.get(2), "ll_web");
        // Index 2 of launched is the activity the Host helpers treat as MainActivity. Its ll_web
        // gains a child once the game page is loaded.
        waitFor(() -> web.getChildCount() > 0, 20000);
        assertTrue(Host.gameUrl(Host.launched.get(2)).contains("native_uid=" + account.uid));
        assertEquals("newpass01", new AccountStore(forgot).loadAccounts().get(0).getPassword());
    }

    @Test
    public void unknownOrPhonelessAccountIsStoppedAndSupportOpensService() {
        // forget02 exists but has no bindPhone, and nobody02 is never added, so the two lookups
        // below meet the two refusals in turn.
        Host.server.addAccount("forget02", "oldpass02");
        Activity forgot = forgotScreen();
        next(forgot, "nobody02");
        waitFor(() -> "账号不存在".equals(ShadowToast.getTextOfLatestToast()), 10000);
        next(forgot, "forget02");
        waitFor(() -> Host.texts(forgot.getWindow().getDecorView()).contains("该账号未绑定手机"), 10000);
        // With no bound phone, both the code boxes and the action button stay hidden.
        assertEquals(View.GONE, Host.view(forgot, "xy_cv_code_forgetpw").getVisibility());
        assertEquals(View.GONE, Host.view(forgot, "xy_btn_action_forgetpw").getVisibility());
        Host.view(forgot, "iv_query_back").performClick();
        Host.view(forgot, "iv_query_back").performClick();
        Host.view(forgot, "xy_btn_rengong_forgetpw").performClick();
        waitFor(() -> Host.top() instanceof XYServiceActivity, 5000);
    }
}
