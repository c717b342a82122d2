/*
 * With the real-name notice and the custom real-name setting on, logs in an unverified account and
 * opens the new real-name form from the notice. Closing the form shows a dialog asking to switch
 * account, since unsmzLimitLogin is not set here. Confirming the dialog finishes the form, leaves
 * XYSdk2.userInfo null, and brings back the login screen.
 */
package com.xy;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.xy.common.xysdk.ui.XYAntiAddictionActivity;
import com.xy.common.xysdk.ui.XYLoginThemeActivity;
import com.xy.common.xysdk.ui.XYNewRealNameActivity;
import com.xy.common.xysdk.ui.XYSdk2;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The real-name screen opened from the unverified notice: where skipping is not allowed, its close offers switching account. */
@RunWith(RobolectricTestRunner.class)
public class RealNameSwitchTest {
    @BeforeClass
    public static void server() throws Exception {
        Host.startServer();
    }

    @Test
    public void closeOffersSwitchingAccount() throws Exception {
        Host.server.realNameNotice = true;
        // customRealName routes the notice's button to XYNewRealNameActivity, whose view ids end
        // in newrealnameActivity.
        Host.server.customRealName = true;
        Host.server.addAccount("switch01", "secret01");
        RealNameTest.login("switch01", "secret01");
        Activity notice = RealNameTest.until(XYAntiAddictionActivity.class);
        Host.view(notice, "xyyou_bt_realname").performClick();
        Activity form = RealNameTest.until(XYNewRealNameActivity.class);
        Host.view(form, "xy_iv_close_newrealnameActivity").performClick();
        // The dialog's views are looked up by resource name; the confirm button has the
        // xyyou_tv_cancel_dialog id while showing "确定", so the id does not say which button it is.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定切换其他账号？", ((TextView) dialog.findViewById(form.getResources()
                .getIdentifier("xyyou_tv_content_dialog", "id", form.getPackageName()))).getText().toString());
        TextView confirm = dialog.findViewById(form.getResources().getIdentifier("xyyou_tv_cancel_dialog", "id", form.getPackageName()));
        assertEquals("确定", confirm.getText().toString());
        confirm.performClick();
        // Logged out before the login completed: the login screen under the notice is where another account signs in.
        assertTrue(RealNameTest.until(XYLoginThemeActivity.class) instanceof XYLoginThemeActivity);
        assertTrue(form.isFinishing());
        assertNull(XYSdk2.userInfo);
    }
}
