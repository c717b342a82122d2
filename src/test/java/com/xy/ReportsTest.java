/*
 * Opens the login screen, taps forget-password and logs in with a password against the test
 * server, then checks the report requests the server recorded. The openisclick reports come from
 * opening the screen and from the forget-password tap. The gameonlineout reports come from pausing
 * and stopping every launched activity, starting the game activity again and destroying it. The
 * until helper polls by settling the main looper. The reports helper filters recorded requests by
 * path and renders them as sorted strings, so the assertions do not depend on arrival order.
 */
package com.xy;

import android.app.Activity;
import android.app.Instrumentation;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import com.xy.common.xysdk.ui.XYForgetPWActivity;
import com.xy.common.xysdk.ui.XYLoginCenter;
import com.xy.common.xysdk.ui.XYLoginThemeActivity;
import com.xy.common.xysdk.ui.XYSdk2;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.XYServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 21: the event reports (openisclick) and the online and offline reports (gameonlineout)
 * reach the server with their parameters. One flow: the SDK counts started activities statically.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    @BeforeClass
    public static void server() throws Exception {
        Host.startServer();
    }

    /** Settles until the condition holds (a loaded machine is slow), at most about 30 s. */
    static Activity until(BooleanSupplier condition) {
        // Runs at most 100 rounds of 300 ms settling, roughly 30 s of looper time, and stops as
        // soon as the condition holds. The assertion after the loop fails the test if the
        // condition never held.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Host.settle(300);
        }
        assertTrue(condition.getAsBoolean());
        return Host.top();
    }

    /** The reports received on this path, as "key=value&..." of the named keys, sorted. */
    private static List<String> reports(String path, String... keys) {
        List<String> out = new ArrayList<>();
        // Holds the list's monitor while iterating, so a writer that synchronizes on the same list
        // cannot change it mid-loop.
        synchronized (Host.server.reports) {
            for (Map<String, String> r : Host.server.reports) {
                if (!r.get("path").endsWith(path)) continue;
                StringBuilder s = new StringBuilder();
                // Keys appear in the order passed in, and a key absent from a report prints as
                // null. For example, keys type and event give "type=0&event=Open".
                for (String k : keys) s.append(s.length() == 0 ? "" : "&").append(k).append('=').append(r.get(k));
                out.add(s.toString());
            }
        }
        // Sorting the whole strings makes the order stable: the type=0 entry always comes before
        // type=1, whichever arrived first.
        Collections.sort(out);
        return out;
    }

    @Test
    public void eventAndOnlineReportsReachTheServer() {
        XYServer.Account account = Host.server.addAccount("player21", "secret21");
        Host.loginScreen();
        Activity login = until(() -> Host.top() instanceof XYLoginThemeActivity);
        Host.view(login, "xy_tv_forgetpw_login").performClick();
        until(() -> Host.top() instanceof XYForgetPWActivity).finish();
        until(() -> reports("/openisclick", "event").contains("event=ForgetPsd"));
        assertEquals("[type=0&uid=&event=Open&num=1&gid=470, type=1&uid=&event=ForgetPsd&num=1&gid=470]",
                reports("/openisclick", "type", "uid", "event", "num", "gid").toString());

        Host.view(login, "xy_ll_btnaccount_login").performClick();
        Host.settle(300);
        ((EditText) Host.view(login, "xy_et_account_login")).setText("player21");
        ((EditText) Host.view(login, "xy_et_password_login")).setText("secret21");
        Host.view(login, "xy_btn_action_login").performClick();
        until(() -> XYLoginCenter.getUser() != null);
        Host.settle(1000);
        // After start-up, index 2 of launched holds the game activity; StartTest asserts this same
        // position is MainActivity.
        Activity main = Host.launched.get(2);
        // Clearing the list here leaves only the reports caused by the background, foreground and
        // close steps below.
        Host.server.reports.clear();
        // The app goes to the background (every live activity stops), comes back, then the game closes.
        Instrumentation in = InstrumentationRegistry.getInstrumentation();
        for (Activity a : Host.launched) {
            if (!a.isDestroyed()) {
                in.callActivityOnPause(a);
                in.callActivityOnStop(a);
            }
        }
        // Starting main again brings the app back, and destroying it closes the game. Together
        // with the background step this yields three gameonlineout reports, compared after
        // sorting.
        in.callActivityOnStart(main);
        in.callActivityOnDestroy(main);
        until(() -> reports("/gameonlineout").size() == 3);
        String who = "uid=" + account.uid + "&token=" + XYSdk2.userInfo.token;
        assertEquals("[" + who + "&state=0&exit=0, " + who + "&state=0&exit=1, " + who + "&state=1&exit=0]",
                reports("/gameonlineout", "uid", "token", "state", "exit").toString());
    }
}
