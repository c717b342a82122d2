/*
 * Covers the extra steps the server can require after a password login: the dynamic password, and
 * the shumei risk levels REJECT, VERIFY (including a network drop), MOBILE_VERIFY and
 * BIND_MOBILE_VERIFY. Each test starts from the splash screen through login, and reset restores
 * the SDK's static flags first. assertLoggedIn treats loginAllowed turning false as the end of the
 * login, then checks the account and welcome toast. inDialog and find locate a view by class in
 * the newest dialog.
 */
package com.xy;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ishumei.sdk.captcha.SmCaptchaWebView;
import com.xy.common.xysdk.ui.XYDynamicPaswActivity;
import com.xy.common.xysdk.ui.XYLoginCenter;
import com.xy.common.xysdk.ui.XYLoginThemeActivity;
import com.xy.common.xysdk.ui.XYSdk2;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.XYServer;

import static com.xy.ForgotPasswordTest.fillCode;
import static com.xy.ForgotPasswordTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Job 9: the steps the server asks for at login: the dynamic password and shumei risk control (see XySlideCaptchaTest). */
@RunWith(RobolectricTestRunner.class)
public class VerifyStepsTest {
    @BeforeClass
    public static void server() throws Exception {
        Host.startServer();
        // The SDK loads the settings once per run: shumei risk control is on for every test here.
        Host.server.riskControlStatus = "1";
    }

    @Before
    public void reset() {
        // The SDK keeps these in statics across the tests of this class.
        XYLoginCenter.loginAllowed = true;
        XYLoginCenter.instance().loginThemeShown = false;
    }

    /** From the app's start: account and password on the login screen's account page. */
    static Activity login(String account, String password) {
        Activity agreement = Host.launch(SplashActivity.class);
        Host.view(agreement, "tv_xyyou_agree").performClick();
        // Waits up to 30 s for the login screen, then switches it to its account page.
        waitFor(() -> Host.top() instanceof XYLoginThemeActivity, 30000);
        Activity login = Host.top();
        Host.view(login, "xy_ll_btnaccount_login").performClick();
        submit(login, account, password);
        return login;
    }

    /**
     * Also reused on the same screen to retry after a rejection.
     */
    private static void submit(Activity login, String account, String password) {
        ((EditText) Host.view(login, "xy_et_account_login")).setText(account);
        ((EditText) Host.view(login, "xy_et_password_login")).setText(password);
        Host.view(login, "xy_btn_action_login").performClick();
    }

    static void assertLoggedIn(String account) {
        // loginAllowed going false is taken as the sign that the login has completed.
        waitFor(() -> !XYLoginCenter.loginAllowed, 20000);
        assertEquals(account, XYSdk2.userInfo.account);
        // The welcome toast is the account name followed by a fixed suffix.
        assertEquals(account + "，欢迎登录！", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Depth-first search checking the view itself first, then each child in order; returns the
     * first match, or null.
     */
    private static <T extends View> T find(View view, Class<T> cls) {
        if (cls.isInstance(view)) {
            return cls.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view of that class in the newest dialog shown, once it is there. */
    static <T extends View> T inDialog(Class<T> cls) {
        // Waits until the newest dialog is showing and holds the view, then searches that dialog
        // again to return it.
        waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), cls) != null;
        }, 10000);
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), cls);
    }

    @Test
    public void dynamicPasswordIsCheckedBySecureLogin() {
        XYServer.Account account = Host.server.addAccount("dynamic01", "secret01");
        // Marks the account so the server asks for a dynamic password at login.
        account.needDynamic = true;
        login("dynamic01", "secret01");
        waitFor(() -> Host.top() instanceof XYDynamicPaswActivity, 10000);
        Activity dynamic = Host.top();
        assertTrue(Host.texts(dynamic.getWindow().getDecorView()).contains("当前帐号：dynamic01"));
        // Both the token before the dynamic step and the server's code are kept; the token must
        // change once the right code is entered.
        String pending = XYSdk2.userInfo.token, code = Host.server.dynamicCode("dynamic01");
        ViewGroup codeView = Host.view(dynamic, "xyyou_verification_codeview");
        // Enters a code that is surely wrong: if the real code is "000000" it types "111111",
        // otherwise "000000".
        fillCode(codeView, code.equals("000000") ? "111111" : "000000");
        waitFor(() -> "动态密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // A wrong code leaves the dynamic screen in place.
        assertSame(dynamic, Host.top());
        fillCode(codeView, code);
        assertLoggedIn("dynamic01");
        assertNotEquals(pending, XYSdk2.userInfo.token);
    }

    @Test
    public void shumeiRejectIsRefusedAndPassLogsIn() {
        Host.server.addAccount("reject01", "secret01");
        Host.server.addAccount("riskpass1", "secret01");
        // The risk level is looked up per account name.
        Host.server.riskLevels.put("reject01", "REJECT");
        Activity login = login("reject01", "secret01");
        waitFor(() -> "账号存在风险，已被拒绝登录".equals(ShadowToast.getTextOfLatestToast()), 10000);
        Host.settle(1000); // the login button ignores a second tap within a second
        // After a rejection the login stays allowed, so the same screen can submit another
        // account.
        assertTrue(XYLoginCenter.loginAllowed);
        submit(login, "riskpass1", "secret01");
        assertLoggedIn("riskpass1");
    }

    @Test
    public void shumeiVerifyShowsTheCaptchaAndPassingItLogsIn() {
        Host.server.addAccount("captcha01", "secret01");
        Host.server.riskLevels.put("captcha01", "VERIFY");
        login("captcha01", "secret01");
        // Clicking the captcha's web view is what passes it here.
        inDialog(SmCaptchaWebView.class).performClick();
        assertLoggedIn("captcha01");
    }

    @Test
    public void shumeiCaptchaPassedButVerifyRequestFailingIsReported() {
        Host.server.addAccount("captcha02", "secret01");
        Host.server.riskLevels.put("captcha02", "VERIFY");
        login("captcha02", "secret01");
        SmCaptchaWebView captcha = inDialog(SmCaptchaWebView.class);
        // The network drops as the captcha passes.
        Host.offline(() -> {
            captcha.performClick();
            waitFor(() -> "操作异常，请重新再试".equals(ShadowToast.getTextOfLatestToast()), 20000);
        });
    }

    @Test
    public void shumeiMobileVerifyTakesPhoneCaptchaAndSmsCode() {
        Host.server.addAccount("mobile01", "secret01").bindPhone = "13800000031";
        Host.server.riskLevels.put("mobile01", "MOBILE_VERIFY");
        Activity login = login("mobile01", "secret01");
        // MOBILE_VERIFY switches the login screen to a bind-phone page asking for the number.
        waitFor(() -> Host.texts(login.getWindow().getDecorView()).contains("绑定手机号"), 10000);
        ((EditText) Host.view(login, "xy_et_phone_login")).setText("13800000031");
        Host.view(login, "xy_btn_action_login").performClick();
        // After the number is submitted a captcha appears, and passing it makes the server issue
        // an SMS code.
        inDialog(SmCaptchaWebView.class).performClick();
        waitFor(() -> Host.server.smsCode("13800000031") != null, 10000);
        Host.settle(1000); // the code page's button ignores a tap within a second of the last
        fillCode(Host.view(login, "xy_cv_code_login"), Host.server.smsCode("13800000031"));
        assertLoggedIn("mobile01");
    }

    @Test
    public void shumeiBindMobileVerifySendsTheCodeToTheBoundPhone() {
        Host.server.addAccount("bindmob01", "secret01").bindPhone = "13800000032";
        Host.server.riskLevels.put("bindmob01", "BIND_MOBILE_VERIFY");
        Activity login = login("bindmob01", "secret01");
        waitFor(() -> Host.server.smsCode("13800000032") != null, 10000);
        Host.settle(1000);
        // The bound number is shown with only its first three and last four digits.
        assertTrue(Host.texts(login.getWindow().getDecorView()).contains("138****0032"));
        String code = Host.server.smsCode("13800000032");
        ViewGroup codeView = Host.view(login, "xy_cv_code_login");
        // Same wrong-code choice as the dynamic test, then the real code after the error toast.
        fillCode(codeView, code.equals("000000") ? "111111" : "000000");
        waitFor(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // Waits again before retyping, for the same one-second tap guard.
        Host.settle(1000);
        fillCode(codeView, code);
        assertLoggedIn("bindmob01");
    }

}
