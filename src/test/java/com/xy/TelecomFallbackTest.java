/*
 * Checks that with only a connected Wi-Fi network and the server's autologin set to "1", the start
 * ends on the login theme screen and never opens XYEmptyActivity, which TelecomLoginTest shows as
 * the one-click page's host.
 */
package com.xy;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.xy.common.xysdk.ui.XYEmptyActivity;
import com.xy.common.xysdk.ui.XYLoginThemeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: when the telecom pre-login fails (no mobile data), the start opens the login screen. */
@RunWith(RobolectricTestRunner.class)
public class TelecomFallbackTest {
    @BeforeClass
    public static void server() throws Exception {
        Host.startServer();
    }

    @Test
    public void failedPreLoginOpensTheLoginScreen() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is a connected Wi-Fi network, so no mobile data network is active.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Same server setting as TelecomLoginTest; only the network differs.
        Host.server.autologin = "1";
        Activity agreement = Host.launch(SplashActivity.class);
        Host.view(agreement, "tv_xyyou_agree").performClick();
        Activity top = SwitchAccountTest.until(a -> a instanceof XYLoginThemeActivity, 30000);
        assertTrue(top instanceof XYLoginThemeActivity);
        // Every activity launched during the run is checked, not just the top one.
        for (Activity a : Host.launched) {
            assertFalse(a instanceof XYEmptyActivity);
        }
    }
}
