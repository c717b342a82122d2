/*
 * Checks that the page's JS.nativeLogin call logs out, and that Back on MainActivity asks before
 * exiting. The logout test logs in through LoginTest.login and makes the page report full progress
 * to hide the cover. It calls the bridge, then checks the cover, blank page, cleared user info and
 * removed floating item. It then follows the automatic re-login, denying storage. The exit test
 * needs no login: it only reaches MainActivity and answers the dialog both ways.
 */
package com.xy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.xy.common.xysdk.ui.XYAutoLoginActivity;
import com.xy.common.xysdk.ui.XYLoginCenter;
import com.xy.common.xysdk.ui.XYSdk2;
import com.ys.floatingitem.FloatingItem;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 17: JS.nativeLogin from the page logs out; Back on MainActivity asks to exit. */
@RunWith(RobolectricTestRunner.class)
public class LogoutExitTest {
    @BeforeClass
    public static void server() throws Exception {
        Host.startServer();
    }

    @Before
    public void loggedOut() {
        XYLoginCenter.loginAllowed = true;
        XYLoginCenter.instance().loginThemeShown = false;
    }

    @Test
    public void nativeLoginFromThePageLogsOut() {
        Host.server.addAccount("player17", "secret17");
        Activity main = LoginTest.login("player17", "secret17");
        ViewGroup web = Host.view(main, "ll_web");
        com.tencent.smtt.sdk.WebView x5 = (com.tencent.smtt.sdk.WebView) web.getChildAt(0);
        // The X5 WebView wraps a platform WebView, and Robolectric's shadow, with its chrome
        // client and JS interfaces, is reached through that inner view.
        android.webkit.WebView page = (android.webkit.WebView) x5.getView();
        // The game page finishes loading: the cover goes.
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        assertEquals(View.GONE, Host.view(main, "iv_bg").getVisibility());

        ((XYSdkAdapter.JsBridge) shadowOf(page).getJavascriptInterface("JS")).nativeLogin("{}");
        // After nativeLogin, the cover and start images come back.
        assertEquals(View.VISIBLE, Host.view(main, "iv_bg").getVisibility());
        assertEquals(View.VISIBLE, Host.view(main, "iv_start").getVisibility());
        assertEquals("about:blank", x5.getUrl());
        assertNull(XYSdk2.userInfo);
        assertNull(FloatingItem.get());
        // The account is remembered, so login starts again on the auto-login screen. On this first
        // run it asks for storage; the user denies, and it logs in all the same.
        Activity auto = LoginTest.until(() -> Host.top() instanceof XYAutoLoginActivity && shadowOf(Host.top()).getLastRequestedPermission() != null, 15000);
        // The storage prompt is denied, and login still has to complete, as the next wait checks.
        SwitchAccountTest.answerStorage(auto, false);
        LoginTest.until(() -> XYLoginCenter.instance().isLogined(), 15000);
        assertEquals("player17", XYSdk2.userInfo.account);
    }

    @Test
    public void backAsksToExit() {
        Host.launch(SplashActivity.class);
        LoginTest.until(() -> Host.view(Host.top(), "tv_xyyou_agree") != null, 20000);
        Host.view(Host.top(), "tv_xyyou_agree").performClick();
        // No login is done here, so this waits only until a third activity has been launched, the
        // one taken as MainActivity.
        LoginTest.until(() -> Host.launched.size() > 2, 20000);
        Activity main = Host.launched.get(2);

        main.onBackPressed();
        // Back shows an AlertDialog rather than finishing. Its negative button must leave
        // MainActivity running, and its positive button must finish it.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出游戏吗？", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the looper so the dismissal the click posted has taken effect before isShowing is
        // checked.
        Host.settle(200);
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle(200);
        assertTrue(main.isFinishing());
    }
}
