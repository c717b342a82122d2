/*
 * Logs in with one click through a dialog shown over XYEmptyActivity. A first tap without the
 * privacy box is refused with a toast, leaving the dialog open and no one logged in. After ticking
 * the box the game loads. The native_uid in the game URL is matched back to a server account, and
 * that account's loginMobile must become both the SDK's account and the head of AccountStore.
 */
package com.xy;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;

import com.xy.common.xysdk.ui.XYEmptyActivity;
import com.xy.common.xysdk.ui.XYLoginCenter;
import com.xy.common.xysdk.ui.XYSdk2;
import com.xy.common.xysdk.widget.AccountStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.XYServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 6: one-click telecom login through the CtAuth stand-in's auth page and getAuthUserInfo. */
@RunWith(RobolectricTestRunner.class)
public class TelecomLoginTest {
    @BeforeClass
    public static void server() throws Exception {
        Host.startServer();
    }

    @Test
    public void oneClickLoginNeedsThePrivacyBoxThenLoadsTheGame() {
        Host.server.autologin = "1";
        Activity agreement = Host.launch(SplashActivity.class);
        Host.view(agreement, "tv_xyyou_agree").performClick();
        // Waits for both the empty activity and a dialog, because the auth page is shown as a
        // dialog over that activity.
        Activity empty = SwitchAccountTest.until(top -> top instanceof XYEmptyActivity && ShadowDialog.getLatestDialog() != null, 30000);
        assertTrue(empty instanceof XYEmptyActivity);
        Dialog auth = ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(auth.getWindow().getDecorView()).contains("本机号码一键登录"));
        View loginButton = auth.findViewById(id(empty, "ct_account_login_btn"));

        loginButton.performClick();
        Host.settle(500);
        // The refusal is a toast.
        assertEquals("请先勾选协议", ShadowToast.getTextOfLatestToast());
        assertTrue(auth.isShowing());
        assertFalse(XYLoginCenter.instance().isLogined());

        ((CheckBox) auth.findViewById(id(empty, "ct_auth_privacy_checkbox"))).performClick();
        loginButton.performClick();
        Activity main = SwitchAccountTest.until(top -> SwitchAccountTest.gameUrl(top) != null, 30000);
        String uid = Uri.parse(SwitchAccountTest.gameUrl(main)).getQueryParameter("native_uid");
        XYServer.Account account = null;
        // Linear search of the server's accounts for the uid the game URL carried.
        for (XYServer.Account a : Host.server.accounts.values()) {
            if (a.uid.equals(uid)) {
                account = a;
            }
        }
        assertEquals("the phone getAuthUserInfo gave", account.loginMobile, XYSdk2.userInfo.account);
        assertEquals(account.loginMobile, new AccountStore(main).loadAccounts().get(0).getAccount());
        // A successful login closes the auth dialog.
        assertFalse(auth.isShowing());
    }

    /**
     * Resolves a view id by name in the activity's package; Android returns 0 when no such
     * resource exists.
     */
    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }
}
