/*
 * Seeds two saved login records, then starts the app from the splash screen without storage
 * permission. The auto-login screen asks for the permission, and the test grants it. The screen
 * then shows the record with the later login time and logs in with it only after a delay. The uid
 * in the game URL confirms which account was used.
 */
package com.xy;

import android.app.Activity;
import android.net.Uri;

import com.xy.common.xysdk.LoginRecord;
import com.xy.common.xysdk.ui.XYAutoLoginActivity;
import com.xy.common.xysdk.ui.XYLoginCenter;
import com.xy.common.xysdk.widget.AccountStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.XYServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: the auto-login screen asks for storage, then shows the last account and logs in with it after its delay. */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {
    @BeforeClass
    public static void server() throws Exception {
        Host.startServer();
    }

    @Test
    public void lastAccountLogsInAfterTheDelay() throws Exception {
        XYServer.Account last = Host.server.addAccount("lastuser", "secret02");
        Host.server.addAccount("firstuser", "secret01");
        AccountStore store = new AccountStore(RuntimeEnvironment.getApplication());
        // The larger login time, 2000 against 1000, makes lastuser the record shown; its token
        // comes from SwitchAccountTest.token for the same name and password.
        store.saveRecord(new LoginRecord("lastuser", "secret02", 2000, last.uid, SwitchAccountTest.token("lastuser", "secret02"), "0"));
        store.saveRecord(new LoginRecord("firstuser", "secret01", 1000, "1", "t", "0"));

        // Storage is not granted yet: the screen asks for it, and the user allows.
        Host.view(Host.launch(SplashActivity.class), "tv_xyyou_agree").performClick();
        // Waits up to 30 s for the auto-login screen to be on top with a permission request made.
        Activity asking = SwitchAccountTest.until(top -> top instanceof XYAutoLoginActivity && shadowOf(top).getLastRequestedPermission() != null, 30000);
        SwitchAccountTest.answerStorage(asking, true);
        // A login time above 2000 in the first stored record shows the record was rewritten after
        // the grant, while the same screen is still on top.
        Activity auto = SwitchAccountTest.until(top -> top == asking && store.loadAccounts().get(0).getLoginTime() > 2000, 30000);
        assertEquals("亲爱的玩家 lastuser", Host.texts(Host.view(auto, "xy_tv_account_autologin")).get(0));
        // Still false here: the screen shows the name and waits out its delay before logging in.
        assertFalse("the login waits for the delay", XYLoginCenter.instance().isLogined());
        Activity main = SwitchAccountTest.until(top -> SwitchAccountTest.gameUrl(top) != null, 30000);
        assertEquals(last.uid, Uri.parse(SwitchAccountTest.gameUrl(main)).getQueryParameter("native_uid"));
    }
}
