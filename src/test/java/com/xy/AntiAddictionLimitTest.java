/*
 * Checks the notice a minor sees at login when the server reports time outside the play hours: its
 * coloured passages, the explanation and the button label. The button's confirm dialog logs the
 * player out and clears the user. The test then taps the game's cover to bring the login screen
 * back, and logs in an adult account to show a new session works. The helpers of the other
 * anti-addiction and real-name tests build the minor and wait for screens, and id turns a resource
 * name into a view id.
 */
package com.xy;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.xy.common.xysdk.ui.XYAntiAddictionActivity;
import com.xy.common.xysdk.ui.XYLoginThemeActivity;
import com.xy.common.xysdk.ui.XYSdk2;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import server.XYServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A minor outside the play hours gets the time-limit notice at login (type 4); its button logs out, back to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class AntiAddictionLimitTest {
    @BeforeClass
    public static void server() throws Exception {
        Host.startServer();
    }

    @Test
    public void outsidePlayHoursLogsOut() throws Exception {
        // Set before the login, so the server's login reply already puts the twelve-year-old
        // outside the allowed hours.
        Host.server.minorPlayHours = false;
        AntiAddictionTest.minor("minor01", 12);
        RealNameTest.login("minor01", "secret01");
        Activity notice = RealNameTest.until(XYAntiAddictionActivity.class);
        assertEquals(Arrays.asList(AntiAddictionTest.NOTICE, "未成年人仅可在周五至周日及节假日20时至21时游戏"),
                AntiAddictionTest.colored(Host.view(notice, "xyyou_tv_realname")));
        assertEquals("当前不在可游戏时段，请在规定时间内登录。如有疑问请咨询客服", AntiAddictionTest.text(notice, "xyyou_tv_explain"));
        assertEquals(Arrays.asList("咨询客服"), AntiAddictionTest.colored(Host.view(notice, "xyyou_tv_explain")));
        assertEquals("退出登录", AntiAddictionTest.text(notice, "xyyou_bt_realname"));

        Host.view(notice, "xyyou_bt_realname").performClick();
        // The latest dialog is the confirm dialog that the button just opened. Its views sit in
        // the dialog's own window, so they are found through the dialog with a looked-up id.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定切换其他账号？", ((TextView) dialog.findViewById(id(notice, "xyyou_tv_content_dialog"))).getText().toString());
        // The view named cancel carries the confirm label, as the assertion below checks.
        View confirm = dialog.findViewById(id(notice, "xyyou_tv_cancel_dialog"));
        assertEquals("确定", ((TextView) confirm).getText().toString());
        confirm.performClick();
        Host.settle(500);
        assertTrue(notice.isFinishing());
        assertNull(XYSdk2.userInfo);

        // The game's cover shows again; a tap on it brings the login screen back, and another player logs in.
        Activity main = Host.launched.get(2);
        assertEquals(View.VISIBLE, Host.view(main, "iv_bg").getVisibility());
        Host.view(main, "iv_bg").performClick();
        Activity login = RealNameTest.until(XYLoginThemeActivity.class);
        XYServer.Account adult = Host.server.addAccount("adult01", "secret02");
        FloatBallTest.logIn(login, "adult01", "secret02");
        assertEquals(adult.uid, XYSdk2.userInfo.id);
    }

    /**
     * getIdentifier returns 0 when the package has no id of that name.
     */
    static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }
}
