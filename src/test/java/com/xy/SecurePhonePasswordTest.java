/*
 * Logs in an account with a bound phone and opens the password page from account management. It
 * requests an SMS code, enters a wrong code and then the real one read from the test server, and
 * sets a new password. It then checks that the server account holds the new password, and that
 * dismissing the follow-up dialog closes the page while the user info and floating item remain.
 * Helpers shared with AccountManagementTest open pages, read texts, type and enter codes.
 */
package com.xy;

import android.app.Activity;
import android.app.Dialog;

import com.xy.common.xysdk.ui.FloatingItemHelper;
import com.xy.common.xysdk.ui.XYSdk2;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.XYServer;

import static com.xy.AccountManagementTest.code;
import static com.xy.AccountManagementTest.manage;
import static com.xy.AccountManagementTest.open;
import static com.xy.AccountManagementTest.text;
import static com.xy.AccountManagementTest.type;
import static com.xy.AccountManagementTest.wrong;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 13: change the password by a code sent to the secure phone (verifyCode, pwdEdit), and play on. */
@RunWith(RobolectricTestRunner.class)
public class SecurePhonePasswordTest {
    @BeforeClass
    public static void server() throws Exception {
        Host.startServer();
    }

    @Test
    public void changePasswordByTheSecurePhoneAndKeepPlaying() {
        XYServer.Account account = Host.server.addAccount("player15", "secret15");
        account.bindPhone = "13700150001";
        FloatBallTest.login("player15", "secret15");
        Activity manage = manage();
        // The bound number 13700150001 is shown with its first three and last four digits kept,
        // giving 137****0001.
        assertEquals("137****0001", text(manage, "xyyou_tv_encryptedphone_prompt"));
        Activity password = open(manage, "xyyou_tv_loginpassword_click");
        Host.view(password, "xyyou_rl_password_change_options_phone").performClick();
        assertEquals("137****0001", text(password, "xyyou_item_tv"));
        Host.view(password, "xyyou_bt_securecellphoneverification").performClick();
        // The wait gives the code request time to reach the server before the code is read from
        // it.
        Host.settle(1500);
        String sms = Host.server.smsCode("13700150001");
        // wrong(sms) yields a code the server refuses, as the toast check shows, before the real
        // code is entered.
        code(password, wrong(sms));
        assertEquals("短信验证码错误", ShadowToast.getTextOfLatestToast());
        code(password, sms);
        assertEquals("请设置新密码", text(password, "xyyou_tv_title"));
        type(password, "xyyou_edit_account_setnewpassword", "newpass15");
        Host.view(password, "xyyou_bt_confirm").performClick();
        Host.settle(1500);
        assertEquals("newpass15", account.password);

        // "Not now" closes the screen and the session goes on.
        Dialog relogin = ShadowDialog.getLatestDialog();
        // The button is found by its id name through the activity's resources, because it belongs
        // to a dialog rather than to an activity view that Host.view is given.
        relogin.findViewById(password.getResources().getIdentifier("xyyou_tv_ok_dialog", "id", password.getPackageName())).performClick();
        assertTrue(password.isFinishing());
        assertFalse(relogin.isShowing());
        assertNotNull(XYSdk2.userInfo);
        assertNotNull(FloatingItemHelper.getFloatingItem());
    }
}
