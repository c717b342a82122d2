/*
 * Checks the pay limits for a minor against the local test server. The setup uses pay_smz "1", a
 * vipMoney of 1000, and a verified 12-year-old account holding an earlier paid order of 180. Each
 * pay goes through PayTest.allPay. Over a limit, the anti-addiction notice opens, its button
 * finishes the cashier, and no pay page is loaded. An amount within both limits shows the pay
 * frame instead.
 */
package com.xy;

import android.app.Activity;
import android.view.View;

import com.xy.common.xysdk.ui.XYAntiAddictionActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import server.XYServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 11: a minor verified earlier pays from the game; over the single or the month's limit the type 6 notice comes instead of the pay page. */
@RunWith(RobolectricTestRunner.class)
public class PayLimitTest {
    @BeforeClass
    public static void server() throws Exception {
        Host.startServer();
    }

    @Test
    public void overALimitTheNoticeEndsThePay() throws Exception {
        Host.server.paySmz = "1";
        Host.server.vipMoney = 1000;
        XYServer.Account teen = AntiAddictionTest.minor("teen01", 12);
        XYServer.Order earlier = new XYServer.Order();
        earlier.orderId = "XY0001";
        earlier.uid = teen.uid;
        // The earlier 180 sets the month's total, so 200 minus 180 leaves 20, the amount the month
        // notice names and the last call pays.
        earlier.cost = "180";
        earlier.status = "paid";
        Host.server.orders.put(earlier.orderId, earlier);
        Activity main = Host.login("teen01", "secret01");

        // 60 is over the single limit of 50 that the notice states, so the single-limit notice
        // comes.
        Activity cashier = PayTest.allPay(main, 13, "60");
        Activity single = RealNameTest.until(XYAntiAddictionActivity.class);
        assertEquals(Arrays.asList(AntiAddictionTest.NOTICE, "，您单次充值金额不得超过50元"), AntiAddictionTest.colored(Host.view(single, "xyyou_tv_realname")));
        assertEquals("本次充值金额超出单次限额，请调整金额。如有疑问请咨询客服", AntiAddictionTest.text(single, "xyyou_tv_explain"));
        Host.view(single, "xyyou_bt_realname").performClick();
        assertTrue(cashier.isFinishing());
        assertNull(AntiAddictionPayTest.payPage(cashier));

        // 30 is under 50, but 180 plus 30 is 210, over the 200 monthly limit.
        cashier = PayTest.allPay(main, 13, "30");
        Activity month = RealNameTest.until(XYAntiAddictionActivity.class);
        assertEquals(Arrays.asList(AntiAddictionTest.NOTICE, "，您每月累计充值不得超过200元"), AntiAddictionTest.colored(Host.view(month, "xyyou_tv_realname")));
        assertEquals("本月您还可充值20元，超出部分无法支付。如有疑问请咨询客服", AntiAddictionTest.text(month, "xyyou_tv_explain"));
        Host.view(month, "xyyou_bt_realname").performClick();
        assertTrue(cashier.isFinishing());

        // Within both limits the pay page loads.
        cashier = PayTest.allPay(main, 13, "20");
        // The lambda needs an effectively final copy, since cashier is reassigned above.
        Activity open = cashier;
        RealNameTest.until(() -> Host.view(open, "xyyou_lly_pay_frame").getVisibility() == View.VISIBLE);
        assertNotNull(AntiAddictionPayTest.payPage(cashier));
        assertFalse(Host.top() instanceof XYAntiAddictionActivity);
    }
}
