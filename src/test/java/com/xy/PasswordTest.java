/*
 * Walks the account-management password change from end to end against the local test server. The
 * phone option is refused because no protection phone is set. The old-password path first gets a
 * wrong old password, then the right one. A too-short new password is refused, and a valid one
 * ends up as the server account's password. The relogin dialog that follows logs out and brings
 * back the login screen with the account filled in. Logging in there with the new password loads
 * the game for the same uid. One edit field and one confirm button serve every step, and the title
 * text shows which step is active.
 */
package com.xy;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;

import com.xy.common.xysdk.ui.XYLoginThemeActivity;
import com.xy.common.xysdk.ui.XYSdk2;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.XYServer;

import static com.xy.AccountManagementTest.manage;
import static com.xy.AccountManagementTest.open;
import static com.xy.AccountManagementTest.text;
import static com.xy.AccountManagementTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 13: change the password by the old one (verifyPwd, pwdEdit), then log in again with it. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
    @BeforeClass
    public static void server() throws Exception {
        Host.startServer();
    }

    @Test
    public void changePasswordByOldPasswordThenLogInWithIt() {
        XYServer.Account account = Host.server.addAccount("player14", "secret14");
        Activity main = FloatBallTest.login("player14", "secret14");
        Activity password = open(manage(), "xyyou_tv_loginpassword_click");
        assertEquals("修改密码", text(password, "xyyou_tv_title"));
        Host.view(password, "xyyou_rl_password_change_options_phone").performClick();
        assertEquals("未设置密保手机", ShadowToast.getTextOfLatestToast());

        Host.view(password, "xyyou_rl_password_change_options_password").performClick();
        type(password, "xyyou_edit_account_setnewpassword", "wrong14");
        Host.view(password, "xyyou_bt_confirm").performClick();
        // The settle gives the server's check time to answer before the toast is read.
        Host.settle(1500);
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        type(password, "xyyou_edit_account_setnewpassword", "secret14");
        Host.view(password, "xyyou_bt_confirm").performClick();
        Host.settle(1500);
        assertEquals("请设置新密码", text(password, "xyyou_tv_title"));
        type(password, "xyyou_edit_account_setnewpassword", "new14");
        Host.view(password, "xyyou_bt_confirm").performClick();
        // "new14" has 5 characters, under the 6 to 20 the toast names; this refusal is read at
        // once, with no settle.
        assertEquals("密码格式错误\n6~20位字母数字符号", ShadowToast.getTextOfLatestToast());
        type(password, "xyyou_edit_account_setnewpassword", "newpass14");
        Host.view(password, "xyyou_bt_confirm").performClick();
        Host.settle(1500);
        assertEquals("newpass14", account.password);

        // The relogin dialog: "OK" logs out, the login page opens with the account, the new password logs in.
        Dialog relogin = ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(relogin.getWindow().getDecorView()).contains("是否立即重新登录？"));
        // The button is found by resource name through getIdentifier, as these tests refer to SDK
        // views by name throughout.
        relogin.findViewById(main.getResources().getIdentifier("xyyou_tv_cancel_dialog", "id", main.getPackageName())).performClick();
        Activity login = FloatBallTest.until(() -> Host.top() instanceof XYLoginThemeActivity, 20000);
        // A null userInfo shows the logout happened before the new login began.
        assertNull(XYSdk2.userInfo);
        assertEquals("player14", text(login, "xy_et_account_login"));
        FloatBallTest.logIn(login, "player14", "newpass14");
        // The wait passes only when the game URL carries this account's uid, which needs the new
        // password to be accepted.
        FloatBallTest.until(() -> Host.gameUrl(main).contains("native_uid=" + account.uid), 20000);
        assertEquals(account.uid, Uri.parse(Host.gameUrl(main)).getQueryParameter("native_uid"));
    }
}
