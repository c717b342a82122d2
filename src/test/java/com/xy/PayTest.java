/*
 * Drives the game's pay call through the JS bridge on the game page's X5 web view, and checks the
 * cashier screen against the local test server's orders. allPay is the helper the other pay tests
 * share: it calls the bridge by reflection, waits for a pay screen launched after the call, and
 * returns it. The test checks that the order belongs to the account, and that "done" reports
 * unpaid and closes the screen. It then checks that a 15-argument call stores its two extra
 * values, and that closing after the orders are marked paid shows success.
 */
package com.xy;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.xy.common.xysdk.ui.XYPayDialogActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Arrays;

import server.XYServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 16: the game pays through JS.allPay; the cashier shows the server's order, which stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    @BeforeClass
    public static void server() throws Exception {
        Host.startServer();
    }

    /** Calls JS.allPay on the game page's bridge with 13 or 15 arguments, as the page does, for the cost; returns the pay screen it opened. */
    static Activity allPay(Activity main, int count, String cost) throws Exception {
        // The X5 view is the first child of ll_web; its underlying Android WebView is where
        // Robolectric's shadow holds the registered JavaScript interfaces.
        com.tencent.smtt.sdk.WebView x5 = (com.tencent.smtt.sdk.WebView) ((ViewGroup) Host.view(main, "ll_web")).getChildAt(0);
        Object js = shadowOf((WebView) x5.getView()).getJavascriptInterface("JS");
        // copyOf cuts the 15 values down to count, so 13 drops "e1" and "e2"; the cost fills the
        // eighth and ninth places.
        String[] args = Arrays.copyOf(new String[]{"data", "o1", "s1", "th1", "", "pm1", "other", cost, cost, "CNY", "pt", "1", "lv3", "e1", "e2"}, count);
        Class<?>[] types = new Class<?>[count];
        Arrays.fill(types, String.class);
        // The method is looked up by its count of String parameters, so a count with no matching
        // allPay overload throws NoSuchMethodException.
        Method pay = js.getClass().getMethod("allPay", types);
        // Launches are counted before the call, so a pay screen opened by an earlier call is not
        // returned again.
        int before = Host.launched.size();
        pay.invoke(js, (Object[]) args);
        LoginTest.until(() -> cashier(before) != null, 20000);
        Host.settle(1000);
        return cashier(before);
    }

    /** The first pay screen launched since the given count of launches, or null. */
    private static Activity cashier(int from) {
        for (Activity activity : Host.launched.subList(from, Host.launched.size())) {
            if (activity instanceof XYPayDialogActivity) {
                return activity;
            }
        }
        return null;
    }

    @Test
    public void payFromTheGameStaysUnpaidUntilATestMarksItPaid() throws Exception {
        XYServer.Account account = Host.server.addAccount("payer01", "secret01");
        Activity main = Host.login("payer01", "secret01");
        Activity cashier = allPay(main, 13, "6");
        assertTrue(cashier instanceof XYPayDialogActivity);
        XYServer.Order order = Host.server.orders.values().iterator().next();
        assertEquals(account.uid, order.uid);
        assertEquals(View.VISIBLE, Host.view(cashier, "xyyou_lly_pay_frame").getVisibility());
        Host.view(cashier, "xyyou_tv_pay_done").performClick();
        Host.settle(500);
        assertEquals("订单未支付", ShadowToast.getTextOfLatestToast());
        assertEquals("订单未支付", ((TextView) Host.view(cashier, "xyyou_tv_pay_status")).getText().toString());
        assertTrue(cashier.isFinishing());

        cashier = allPay(main, 15, "6");
        assertEquals(2, Host.server.orders.size());
        // The 15-argument call sends its two extra values with the order.
        assertTrue(Host.server.orders.values().stream().anyMatch(o -> "e1".equals(o.goodsId) && "e2".equals(o.secret)));
        for (XYServer.Order each : Host.server.orders.values()) {
            each.status = "paid";
        }
        Host.view(cashier, "xyyou_iv_close").performClick();
        Host.settle(500);
        assertEquals("支付成功", ((TextView) Host.view(cashier, "xyyou_tv_pay_status")).getText().toString());
    }
}
