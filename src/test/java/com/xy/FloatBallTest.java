package com.xy;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.xy.common.xysdk.ui.FloatingItemHelper;
import com.xy.common.xysdk.ui.FloatingViewManager;
import com.xy.common.xysdk.ui.XYChangeAccountActivity;
import com.xy.common.xysdk.ui.XYRealNameActivity;
import com.xy.common.xysdk.ui.XYSdk2;
import com.xy.common.xysdk.ui.XYUserCenterActivity;
import com.ys.floatingitem.FloatItemConfig;
import com.ys.floatingitem.FloatingItemView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.XYServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 12: the floating ball after login, and the user center it opens. */
@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {
    @BeforeClass
    public static void server() throws Exception {
        Host.startServer();
    }

    /** Runs the app until the condition holds; returns the top activity. */
    static Activity until(BooleanSupplier condition, long max) {
        long end = System.currentTimeMillis() + max;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out on " + Host.launched, System.currentTimeMillis() < end);
            Host.settle(100);
        }
        return Host.top();
    }

    /** From the app's start: account and password login, until the ball shows; returns MainActivity. */
    static Activity login(String account, String password) {
        Host.view(Host.launch(SplashActivity.class), "tv_xyyou_agree").performClick();
        Activity login = until(() -> Host.top() != null && Host.view(Host.top(), "xy_ll_btnaccount_login") != null, 30000);
        return logIn(login, account, password);
    }

    /** Logs in on the login screen; returns MainActivity once the ball shows. */
    static Activity logIn(Activity login, String account, String password) {
        Host.view(login, "xy_ll_btnaccount_login").performClick();
        Host.settle(300);
        ((EditText) Host.view(login, "xy_et_account_login")).setText(account);
        ((EditText) Host.view(login, "xy_et_password_login")).setText(password);
        Host.view(login, "xy_btn_action_login").performClick();
        until(() -> FloatingItemHelper.getFloatingItem() != null, 30000);
        return Host.launched.get(2);
    }

    static FloatingItemView ball() {
        return FloatingItemHelper.getFloatingItem();
    }

    /** A finger drags the ball from its middle through each (x, y) of the path and lifts at the last; the dock animation runs. */
    static Activity drag(int... path) {
        View item = (View) FloatingViewManager.getInstance().getCollapsedView().getParent();
        int x = ball().getX() + 25;
        int y = ball().getY() + 25;
        long t = SystemClock.uptimeMillis();
        item.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int p = 0; p < path.length; p += 2) {
            for (int i = 1; i <= 5; i++) {
                t += 20;
                item.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x + (path[p] - x) * i / 5, y + (path[p + 1] - y) * i / 5, 0));
            }
            x = path[p];
            y = path[p + 1];
        }
        item.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
        return Host.settle(1500);
    }

    /** Taps the ball; returns the user center. */
    static Activity userCenter() {
        FloatingViewManager.getInstance().getCollapsedView().performClick();
        return until(() -> Host.top() instanceof XYUserCenterActivity
                && Host.view(Host.top(), "tv_usercenter_relaname") != null
                && ((TextView) Host.view(Host.top(), "tv_usercenter_relaname")).length() > 0, 20000);
    }

    @Test
    public void ballDocksKeepsItsPlaceAndOpensTheUserCenter() {
        // The user lets the app read and write the shared account file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        XYServer.Account account = Host.server.addAccount("13912345678", "secret01");
        Activity main = login("13912345678", "secret01");
        ViewGroup content = main.findViewById(android.R.id.content);
        assertSame(content, ((View) FloatingViewManager.getInstance().getCollapsedView().getParent()).getParent());

        // Dragged over the right half, it docks on the right edge and its place is saved.
        drag(250, 300);
        int width = main.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width - FloatItemConfig.collapsedWidth, ball().getX());
        assertEquals(ball().getX(), main.getSharedPreferences("floating_item", 0).getInt("floating_x", -1));
        assertEquals(ball().getY(), main.getSharedPreferences("floating_item", 0).getInt("floating_y", -1));
        // Docked on the left, it is saved as not on the right.
        drag(10, 300);
        assertEquals(0, ball().getX());
        assertFalse(main.getSharedPreferences("floating_item", 0).getBoolean("floating_isRight", true));
        // Paused the game hides the ball; resumed it shows it at the saved place.
        int x = ball().getX();
        int y = ball().getY();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        assertNull(ball());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        assertEquals(x, ball().getX());
        assertEquals(y, ball().getY());

        Activity center = userCenter();
        List<String> texts = Host.texts(center.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("139****5678", "UID " + account.uid, "未实名")));
        assertEquals(Arrays.asList("账号管理", "游戏礼包", "客服", "更多功能"), Host.texts(Host.view(center, "gird_usercenter")));
        // Not verified: the real-name row opens the form.
        Host.view(center, "rl_usercenter_realname_bck").performClick();
        Activity form = Host.settle(1000);
        assertSame(XYRealNameActivity.class, form.getClass());
        form.finish();
        Host.settle(300);
        Host.view(center, "rl_usercenter_uid_bck").performClick();
        ClipboardManager clipboard = (ClipboardManager) center.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(account.uid, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Switch account: confirm logs out and the account switcher opens.
        Host.view(center, "rl_usercenter_switch_bck").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(center.getResources().getIdentifier("xyyou_tv_cancel_dialog", "id", center.getPackageName())).performClick();
        assertTrue(center.isFinishing());
        assertNull(XYSdk2.userInfo);
        assertNull(ball());
        Activity next = until(() -> Host.top() instanceof XYChangeAccountActivity
                && ((TextView) Host.view(Host.top(), "xy_tv_account_changeAccount")).length() > 0, 20000);
        // ... and logs in again with the account it shows.
        Host.view(next, "xy_btn_action_changeAccount").performClick();
        until(() -> ball() != null, 30000);
        assertEquals(account.uid, XYSdk2.userInfo.id);
    }
}
