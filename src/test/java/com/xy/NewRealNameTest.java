/*
 * Drives a login against the local test server with real name required at login and the custom
 * real-name setting on, and checks that the login lands on XYNewRealNameActivity. The form is
 * driven through RealNameTest's helpers, passing this form's own view ids. A too-short ID number
 * is refused, and a valid generated one completes the login. Afterwards the server account holds
 * that number and the form is finishing.
 */
package com.xy;

import android.app.Activity;

import com.xy.common.xysdk.ui.XYNewRealNameActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.XYServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 10: where the settings carry the custom real-name images, login asks real name on XYNewRealNameActivity. */
@RunWith(RobolectricTestRunner.class)
public class NewRealNameTest {
    @BeforeClass
    public static void server() throws Exception {
        Host.startServer();
    }

    @Test
    public void settingsChooseTheNewScreen() throws Exception {
        Host.server.realNameOnLogin = true;
        Host.server.customRealName = true;
        XYServer.Account account = Host.server.addAccount("named02", "secret02");
        final Activity main = RealNameTest.login("named02", "secret02");
        Activity form = RealNameTest.until(XYNewRealNameActivity.class);
        // The 11-character number is refused with a toast, and the form stays on screen for the
        // next submit.
        assertEquals("请输入正确的身份证号码", RealNameTest.submit(form, "李四", "11010119850", "xy_et_name_newrealnameActivity",
                "xy_et_idcard_newrealnameActivity", "xy_iv_confirm_newrealnameActivity"));
        RealNameTest.submit(form, "李四", RealNameTest.idNumber("19850505"), "xy_et_name_newrealnameActivity",
                "xy_et_idcard_newrealnameActivity", "xy_iv_confirm_newrealnameActivity");
        // The game URL carries native_token only once the login is complete, so this wait shows
        // that the real-name step let the login through.
        RealNameTest.until(() -> RealNameTest.gameUrl(main) != null && RealNameTest.gameUrl(main).contains("native_token"));
        assertEquals(RealNameTest.idNumber("19850505"), account.realcard);
        assertTrue(form.isFinishing());
    }
}
