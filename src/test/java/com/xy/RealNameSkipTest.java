/*
 * With the real-name notice on and unsmzLimitLogin set to 1 on the local test server, logs in an
 * unverified account, goes from the notice to the real-name form, and closes the form. The login
 * still completes, which shows as the game URL gaining native_token. The account's realcard stays
 * empty.
 */
package com.xy;

import android.app.Activity;

import com.xy.common.xysdk.ui.XYAntiAddictionActivity;
import com.xy.common.xysdk.ui.XYRealNameActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.XYServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The real-name screen opened from the unverified notice: its close completes the login where the server allows skipping. */
@RunWith(RobolectricTestRunner.class)
public class RealNameSkipTest {
    @BeforeClass
    public static void server() throws Exception {
        Host.startServer();
    }

    @Test
    public void closeSkipsWhereAllowed() throws Exception {
        Host.server.realNameNotice = true;
        // The value 1 is what lets the form's close skip verification; RealNameSwitchTest does not
        // set it, and there the close offers switching account.
        Host.server.unsmzLimitLogin = 1;
        XYServer.Account account = Host.server.addAccount("skip01", "secret01");
        final Activity main = RealNameTest.login("skip01", "secret01");
        Activity notice = RealNameTest.until(XYAntiAddictionActivity.class);
        Host.view(notice, "xyyou_bt_realname").performClick();
        Activity form = RealNameTest.until(XYRealNameActivity.class);
        assertTrue(notice.isFinishing());
        Host.view(form, "xyyou_iv_close").performClick();
        RealNameTest.until(() -> RealNameTest.gameUrl(main) != null && RealNameTest.gameUrl(main).contains("native_token"));
        assertTrue(form.isFinishing());
        assertEquals("", account.realcard);
    }
}
