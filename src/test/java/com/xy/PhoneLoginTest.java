/*
 * Tests the phone-number SMS login against the local test server. sendCode opens the login screen,
 * types the number, ticks the agreement and taps the action button. A valid number shows the
 * six-box code view, and typing the server's code logs in and loads the game with the server uid
 * and the session token. The refusals cover a 10-digit number, for which the server holds no code.
 * They also cover a wrong code, which leaves the user on the login page with no session.
 */
package com.xy;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.xy.common.xysdk.ui.XYSdk2;
import com.xy.common.xysdk.widget.XY_CodeView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 5: phone number, SMS code in the 6-box view, mobileLogin, then the game. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {
    @BeforeClass
    public static void server() throws Exception {
        Host.startServer();
    }

    /** Login screen with the phone typed and the agreement ticked; "send code" tapped. */
    private static Activity sendCode(String phone) {
        Activity page = RegisterTest.loginScreen();
        ((EditText) Host.view(page, "xy_et_phone_login")).setText(phone);
        Host.view(page, "xy_ll_bottom_phonelogin").performClick();
        Host.view(page, "xy_btn_action_login").performClick();
        return page;
    }

    @Test
    public void smsCodeLoginLoadsTheGame() {
        Activity page = sendCode("13600136000");
        LoginTest.until(() -> Host.view(page, "xy_rl_code_login").getVisibility() == View.VISIBLE, 15000);
        XY_CodeView boxes = Host.view(page, "xy_cv_code_login");
        assertEquals(View.VISIBLE, boxes.getVisibility());
        assertEquals(6, boxes.getChildCount());

        RegisterTest.typeCode(page, Host.server.smsCode("13600136000"));
        Uri game = Uri.parse(RegisterTest.gameUrlOnceLoaded());
        assertEquals("13600136000", XYSdk2.userInfo.account);
        assertEquals(Host.server.accounts.get("13600136000").uid, game.getQueryParameter("native_uid"));
        assertEquals(XYSdk2.userInfo.token, game.getQueryParameter("native_token"));
    }

    @Test
    public void phoneRefusals() {
        Activity page = sendCode("1360013600");
        assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
        // The settle lets any request from the refused number reach the server before checking
        // that none produced a code.
        Host.settle(300);
        assertNull(Host.server.smsCode("1360013600"));

        ((EditText) Host.view(page, "xy_et_phone_login")).setText("13600136001");
        Host.view(page, "xy_btn_action_login").performClick();
        LoginTest.until(() -> Host.view(page, "xy_rl_code_login").getVisibility() == View.VISIBLE, 15000);
        String code = Host.server.smsCode("13600136001");
        // The wrong code is six digits other than the real one: "111111" if the server's code is
        // "000000", else "000000".
        RegisterTest.typeCode(page, code.equals("000000") ? "111111" : "000000");
        LoginTest.until(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()), 15000);
        assertEquals("短信验证码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.top() == page && XYSdk2.userInfo == null);
    }
}
