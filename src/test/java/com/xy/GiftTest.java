/*
 * Logs in from the app's start, opens the user center through the floating ball and then the gift
 * page, and checks how XYGiftActivity hands out gifts. A phone-only gift is refused until the
 * account has a bound phone. A plain gift's code is then shown in the received list and copied to
 * the clipboard. Waits use LoginTest.until, which does not assert, so each wait is followed by its
 * own checks.
 */
package com.xy;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.xy.common.xysdk.ui.FloatingItemHelper;
import com.xy.common.xysdk.ui.FloatingViewManager;
import com.xy.common.xysdk.ui.XYGiftActivity;
import com.xy.common.xysdk.ui.XYLoginThemeActivity;
import com.xy.common.xysdk.ui.XYUserCenterActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.XYServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.xy.LoginTest.until;

/** Job 14: gifts from the user center. */
@RunWith(RobolectricTestRunner.class)
public class GiftTest {
    @BeforeClass
    public static void server() throws Exception {
        Host.startServer();
    }

    /** From the app's start: agrees, then logs in with account and password on the login screen. */
    static void login(String account, String password) {
        Activity agreement = Host.launch(SplashActivity.class);
        Host.view(agreement, "tv_xyyou_agree").performClick();
        until(() -> Host.top() instanceof XYLoginThemeActivity, 20000);
        Activity login = Host.top();
        Host.view(login, "xy_ll_btnaccount_login").performClick();
        // Gives the main looper 300 ms after switching to the account page, before the fields are
        // typed into.
        Host.settle(300);
        ((EditText) Host.view(login, "xy_et_account_login")).setText(account);
        ((EditText) Host.view(login, "xy_et_password_login")).setText(password);
        Host.view(login, "xy_btn_action_login").performClick();
    }

    /** Logs in from the app's start, taps the floating ball and returns the user center. */
    static XYUserCenterActivity userCenter(String account, String password) {
        login(account, password);
        // The floating item exists only once the login has finished, so the ball is tapped only
        // after that.
        until(() -> FloatingItemHelper.getFloatingItem() != null, 20000);
        FloatingViewManager.getInstance().getCollapsedView().performClick();
        until(() -> Host.top() instanceof XYUserCenterActivity, 10000);
        // until does not assert, so if the user center never opens, this cast fails with
        // ClassCastException.
        return (XYUserCenterActivity) Host.top();
    }

    /** Taps the grid cell with the given label. */
    static void tapCell(Activity activity, String grid, String label) {
        // Searches only the grid's current child views and passes the index as both position and
        // id. A miss throws with every visible text in the grid, to show what was there.
        GridView cells = Host.view(activity, grid);
        for (int i = 0; i < cells.getChildCount(); i++) {
            if (Host.texts(cells.getChildAt(i)).contains(label)) {
                cells.performItemClick(cells.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError("no cell " + label + " in " + Host.texts(cells));
    }

    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            // Builds a fresh row view from the adapter for each item, so rows that are not laid
            // out are found too. A tap on such a row only works through listeners the adapter sets
            // on the new view.
            View row = list.getAdapter().getView(i, null, list);
            if (Host.texts(row).contains(name)) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static void tapButton(Activity gifts, String name) {
        ListView list = Host.view(gifts, "xy_lv_list");
        row(list, name).findViewById(gifts.getResources().getIdentifier("xy_bt_giftbag_state", "id", gifts.getPackageName())).performClick();
    }

    @Test
    public void receiveAGiftThenCopyItsCode() {
        XYServer.Account account = Host.server.addAccount("gifter01", "secret01");
        tapCell(userCenter("gifter01", "secret01"), "gird_usercenter", "游戏礼包");
        until(() -> Host.top() instanceof XYGiftActivity, 10000);
        Activity gifts = Host.top();
        ListView list = Host.view(gifts, "xy_lv_list");
        until(() -> list.getAdapter() != null, 10000);
        // The list first shows all three gifts the server offers.
        assertEquals(3, list.getCount());

        // A phone-only gift asks for a bound phone first.
        ShadowToast.reset();
        // ShadowToast.reset just before this clears earlier toasts, so the wait below can only end
        // on the toast this tap raises.
        tapButton(gifts, "手机专享礼包");
        until(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        assertEquals("绑定手机后才能领取本礼包哦~", ShadowToast.getTextOfLatestToast());
        // The refusal made no claim on the server, so the account's gift record stays empty.
        assertTrue(account.gifts.isEmpty());

        // A plain gift gets its code and the page switches to the received list.
        tapButton(gifts, "每日礼包");
        until(() -> list.getCount() == 1, 10000);
        // The server's gift record for the account maps the key to the code it handed out, and
        // that code must appear in the received row.
        String code = account.gifts.get("102");
        View receivedLine = Host.view(gifts, "xy_rightline_head");
        assertEquals(View.VISIBLE, receivedLine.getVisibility());
        assertTrue(Host.texts(list.getAdapter().getView(0, null, list)).contains(code));

        // Tapping the same gift's button in the received list copies its code rather than claiming
        // it again.
        tapButton(gifts, "每日礼包");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        until(clipboard::hasPrimaryClip, 5000);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("礼包码已复制", ShadowToast.getTextOfLatestToast());

        // With a bound phone the phone-only gift is received.
        account.bindPhone = "13800138000";
        // The left header returns to the full list of three, and the phone-only gift is tried
        // again now that bindPhone is set.
        Host.view(gifts, "xy_lefttitle_head").performClick();
        until(() -> list.getCount() == 3, 10000);
        tapButton(gifts, "手机专享礼包");
        until(() -> account.gifts.containsKey("103"), 10000);
        assertTrue(account.gifts.containsKey("103"));
    }
}
