/*
 * In landscape, a login with the server's vipMoney at 0 opens XYVIPServiceLandscapeActivity. The
 * copy button puts "xykf" plus the uid in the clipboard, and the label shows the same id. Closing
 * the card brings up the float ball, and dragging it left must save it as not on the right.
 */
package com.xy;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;

import com.xy.common.xysdk.ui.XYVIPServiceLandscapeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.XYServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Job 15: in landscape, the VIP service card is the landscape screen; its WeChat id is copied. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class VipLandscapeTest {
    @BeforeClass
    public static void server() throws Exception {
        Host.startServer();
    }

    @Test
    public void vipServiceInLandscapeCopiesTheWechatId() {
        XYServer.Account account = Host.server.addAccount("vip01", "secret01");
        // Set before login, as the card appears as part of the login.
        Host.server.vipMoney = 0;
        GiftTest.login("vip01", "secret01");
        LoginTest.until(() -> Host.top() instanceof XYVIPServiceLandscapeActivity, 20000);
        Activity vip = Host.top();
        Host.view(vip, "iv_vx_copy").performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The first clip item holds the copied id.
        assertEquals("xykf" + account.uid, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("微信号：xykf" + account.uid, Host.texts(Host.view(vip, "tv_vx_number_copy")).get(0));

        // In landscape too, the ball docked on the left is saved as not on the right.
        Host.view(vip, "iv_vip_close").performClick();
        LoginTest.until(() -> FloatBallTest.ball() != null, 20000);
        // Drags the ball to x 10, near the left edge, at y 200.
        FloatBallTest.drag(10, 200);
        // The default passed is true, so a missing key fails the check; only a saved false passes.
        assertFalse(vip.getSharedPreferences("floating_item", 0).getBoolean("floating_isRight", true));
    }
}
