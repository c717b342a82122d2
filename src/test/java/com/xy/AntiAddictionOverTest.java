/*
 * Checks the notice for a minor whose play time is used up. It has no close icon, shows the
 * expected coloured texts, and its exit button opens a confirm dialog that ends the process.
 * Host.trapExit turns that exit into a SecurityException, so the test can read the exit status. It
 * then checks that both screens finished and the user was cleared.
 */
package com.xy;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.xy.common.xysdk.ui.XYAntiAddictionActivity;
import com.xy.common.xysdk.ui.XYSdk2;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** A minor whose play time is over gets the notice of type 8: no close, and its button exits the app. */
@RunWith(RobolectricTestRunner.class)
public class AntiAddictionOverTest {
    @BeforeClass
    public static void server() throws Exception {
        Host.startServer();
    }

    @Test
    public void playTimeOverExitsTheGame() throws Exception {
        // Setting the online minutes equal to the server's limit for minors leaves the
        // fifteen-year-old no time at login.
        AntiAddictionTest.minor("minor02", 15).onlineMinutes = Host.server.minorMinutes;
        Activity main = RealNameTest.login("minor02", "secret01");
        Activity notice = RealNameTest.until(XYAntiAddictionActivity.class);
        assertEquals(View.GONE, Host.view(notice, "xyyou_iv_close").getVisibility());
        assertEquals(Arrays.asList(AntiAddictionTest.NOTICE, "未成年玩家可在周五、周六、周日和法定节假日每日20时至21时登录游戏。"),
                AntiAddictionTest.colored(Host.view(notice, "xyyou_tv_realname")));
        assertEquals(Arrays.asList("咨询客服"), AntiAddictionTest.colored(Host.view(notice, "xyyou_tv_explain")));
        assertEquals("退出游戏", AntiAddictionTest.text(notice, "xyyou_bt_realname"));

        Host.view(notice, "xyyou_bt_realname").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定退出游戏？", ((TextView) dialog.findViewById(AntiAddictionLimitTest.id(notice, "xyyou_tv_content_dialog"))).getText().toString());
        // The trap is installed just before the click, and the finally removes the security
        // manager so it does not outlive this test.
        Host.trapExit();
        try {
            dialog.findViewById(AntiAddictionLimitTest.id(notice, "xyyou_tv_cancel_dialog")).performClick();
            Host.settle(500);
            // Reaching fail means the click and the settle returned without System.exit being
            // called.
            fail("the app did not exit");
        } catch (SecurityException e) {
            // The message carries the exit status, here 0.
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        assertTrue(main.isFinishing());
        assertTrue(notice.isFinishing());
        assertNull(XYSdk2.userInfo);
    }
}
