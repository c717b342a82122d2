/*
 * Saves two remembered accounts, one with a token the test server issues and one with the token
 * "expired", then goes from auto-login to the switch-account screen and picks the second account.
 * It checks that a login screen opens over that screen with a toast and with that account's name
 * filled in. After that login screen is finished, the other-login link on the same switch-account
 * screen must open a new login screen.
 */
package com.xy;

import android.app.Activity;
import android.widget.EditText;

import com.xy.common.xysdk.LoginRecord;
import com.xy.common.xysdk.ui.XYChangeAccountActivity;
import com.xy.common.xysdk.ui.XYLoginThemeActivity;
import com.xy.common.xysdk.widget.AccountStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.XYServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 7: from the switch-account screen, a token the server rejects and "other login" both open the login screen. */
@RunWith(RobolectricTestRunner.class)
public class RejectedTokenTest {
    @BeforeClass
    public static void server() throws Exception {
        Host.startServer();
    }

    @Test
    public void rejectedTokenOpensTheLoginScreenWithTheAccount() throws Exception {
        SwitchAccountTest.grantStorage();
        XYServer.Account last = Host.server.addAccount("lastuser", "secret02");
        AccountStore store = new AccountStore(RuntimeEnvironment.getApplication());
        // This record has the later time, 2000 against 1000, and a real server token. The record
        // below shares its uid but carries a token the server does not accept.
        store.saveRecord(new LoginRecord("lastuser", "secret02", 2000, last.uid, SwitchAccountTest.token("lastuser", "secret02"), "0"));
        store.saveRecord(new LoginRecord("staleuser", "secret01", 1000, last.uid, "expired", "0"));

        Host.view(SwitchAccountTest.autoLoginAnswered(2000), "xy_btn_switch_autologin").performClick();
        Activity change = SwitchAccountTest.until(top -> top instanceof XYChangeAccountActivity, 10000);
        // The account list is opened and settled before the row click, so that row 1 exists. Row 1
        // is the staleuser record, as the name assertion below confirms.
        Host.view(change, "xy_rl_input_changeAccount").performClick();
        Host.settle(300);
        Host.<android.widget.ListView>view(change, "xy_lv_account_changeAccount").getChildAt(1).performClick();
        Host.view(change, "xy_btn_action_changeAccount").performClick();
        Activity login = SwitchAccountTest.until(top -> top instanceof XYLoginThemeActivity, 20000);
        assertTrue(login instanceof XYLoginThemeActivity);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals("staleuser", ((EditText) Host.view(login, "xy_et_account_login")).getText().toString());
        // The login screen stacks over the switch-account screen and does not replace it. The
        // other-login click further down depends on that.
        assertFalse("the switch-account screen stays under it", change.isFinishing());

        // The first login screen is finished here. The identity check below then proves that the
        // next wait found a newly opened login screen.
        login.finish();
        Host.view(change, "xy_tv_other_changeAccount").performClick();
        Activity other = SwitchAccountTest.until(top -> top instanceof XYLoginThemeActivity, 10000);
        assertTrue(other instanceof XYLoginThemeActivity && other != login);
    }
}
