/*
 * With pay_smz "2" on the local test server, an unverified account paying 6 from the game gets the
 * cashier screen with its pay frame hidden, and the real-name notice on top. Closing the notice
 * finishes both screens. The result captured by AntiAddictionPayTest.hear then equals its UNPAID
 * value.
 */
package com.xy;

import android.app.Activity;
import android.view.View;

import com.xy.common.xysdk.ui.XYAntiAddictionActivity;
import com.xy.common.xysdk.ui.XYPayDialogActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 16: where the settings say pay needs real name (pay_smz "2"), closing the type 7 notice ends the pay. */
@RunWith(RobolectricTestRunner.class)
public class PayRealNameTest {
    @BeforeClass
    public static void server() throws Exception {
        Host.startServer();
    }

    @Test
    public void closingTheRealNameNoticeEndsThePay() throws Exception {
        Host.server.paySmz = "2";
        Host.server.addAccount("payer03", "secret03");
        Activity cashier = PayTest.allPay(Host.login("payer03", "secret03"), 13, "6");
        assertTrue(cashier instanceof XYPayDialogActivity);
        // Capturing starts before the notice is closed, so the result reported on close is caught.
        List<String> heard = AntiAddictionPayTest.hear();
        Activity notice = RealNameTest.until(XYAntiAddictionActivity.class);
        assertEquals(View.GONE, Host.view(cashier, "xyyou_lly_pay_frame").getVisibility());
        Host.view(notice, "xyyou_iv_close").performClick();
        Host.settle(300);
        assertTrue(notice.isFinishing());
        assertTrue(cashier.isFinishing());
        assertEquals(AntiAddictionPayTest.UNPAID, heard);
    }
}
