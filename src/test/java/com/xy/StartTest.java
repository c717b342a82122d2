/*
 * Checks app start-up. Agreeing at the first screen stores the agreement flag, starts the game
 * activity with the SDK settings, config and verification pictures loaded, and opens the login
 * screen. A remembered account opens auto-login instead. The other cases start with unloadable
 * settings, with an empty process list, and with the agreement refused, after which the app must
 * exit with status 0 and open the home screen.
 */
package com.xy;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.xy.common.xysdk.LoginRecord;
import com.xy.common.xysdk.ui.XYAutoLoginActivity;
import com.xy.common.xysdk.ui.XYLoginThemeActivity;
import com.xy.common.xysdk.ui.XYSdk2;
import com.xy.common.xysdk.ui.XYUserAgreementActivity;
import com.xy.common.xysdk.util.PreferenceUtils;
import com.xy.common.xysdk.widget.AccountStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 and 2: the agreement at start, then the SDK start-up in MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @BeforeClass
    public static void server() throws Exception {
        Host.startServer();
    }

    @Test
    public void agreeOpensMainActivityAndTheLoginScreen() {
        Activity top = Host.loginScreen();
        // The stored agreement value is 1 after agreeing; the refusal test below expects 0.
        assertEquals(1, PreferenceUtils.getUserAgreem(top));
        assertTrue(Host.launched.get(2) instanceof MainActivity);
        assertNotNull(XYSdk2.settings);
        assertNotNull(XYSdk2.config);
        assertNotNull(XYSdk2.verifyPics);
        ImageView cover = Host.view(Host.launched.get(2), "iv_bg");
        // Once the login screen is up, the game activity's cover image is visible and has a
        // drawable set.
        assertEquals(View.VISIBLE, cover.getVisibility());
        assertNotNull(cover.getDrawable());
        assertTrue(top instanceof XYLoginThemeActivity);
    }

    @Test
    public void agreementWorksWhenTheSettingsCannotLoad() {
        // The loaded settings are cleared and the app runs offline, so the agreement screen has to
        // work without any settings.
        XYSdk2.settings = null;
        Host.offline(() -> {
            Host.launch(SplashActivity.class);
            Activity agreement = Host.settleUntil(XYUserAgreementActivity.class, 20000);
            Host.view(agreement, "tv_xyyou_agree").performClick();
            assertEquals(1, PreferenceUtils.getUserAgreem(agreement));
            assertTrue(agreement.isFinishing());
        });
    }

    @Test
    public void startsWhenTheProcessNameCannotBeRead() {
        Application app = RuntimeEnvironment.getApplication();
        // An empty process list leaves the process name unreadable. Calling onCreate again runs
        // the application start-up against that empty list.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(new ArrayList<>());
        app.onCreate();
        Host.launch(SplashActivity.class);
        assertNotNull(Host.settleUntil(XYUserAgreementActivity.class, 20000));
    }

    @Test
    public void rememberedAccountOpensAutoLogin() {
        // A saved login record must send start-up to auto-login rather than to the login screen.
        new AccountStore(RuntimeEnvironment.getApplication()).saveRecord(new LoginRecord("player01", "secret01", System.currentTimeMillis(), "1", "t", "0"));
        assertTrue(Host.loginScreen() instanceof XYAutoLoginActivity);
    }

    @Test
    public void refusingClosesTheAppAfterTheCountdown() {
        Host.launch(SplashActivity.class);
        Activity agreement = Host.settleUntil(XYUserAgreementActivity.class, 20000);
        Host.view(agreement, "tv_xyyou_disagree").performClick();
        assertEquals(0, PreferenceUtils.getUserAgreem(agreement));
        // After trapExit, the app's exit is expected to surface as a SecurityException whose
        // message carries the status, which the catch checks.
        Host.trapExit();
        try {
            // Five seconds of looper time must cover the countdown. Reaching fail means the app
            // never tried to exit.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            fail("the app did not close");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Removing the security manager in finally restores normal exit handling for later
            // tests, even when an assertion fails.
            System.setSecurityManager(null);
        }
        // Besides exiting, the app must have started the home screen.
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }
}
