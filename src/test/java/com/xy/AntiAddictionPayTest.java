/*
 * Drives the game's pay call while the server requires a real name for pay. An account with no
 * real name gets a notice that holds back the cashier's page, and closing it lets the page load.
 * On the second pay, the notice's button opens the real-name form. The submitted ID makes the
 * payer six, so a child notice closes the cashier with an unpaid error. hear records what the
 * cashier would tell the page, and payPage reads the cashier's web view URL.
 */
package com.xy;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.xy.common.xysdk.ui.XYAntiAddictionActivity;
import com.xy.common.xysdk.ui.XYPayCallback;
import com.xy.common.xysdk.ui.XYPayCenter;
import com.xy.common.xysdk.ui.XYRealNameActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import server.XYServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 11: the notices of the game's pay (JS.allPay) under pay_smz "1": 7 for a payer without real name, 6 for a child verified from it. */
@RunWith(RobolectricTestRunner.class)
public class AntiAddictionPayTest {
    /**
     * The only message the callback may hear when the child notice refuses the pay.
     */
    static final List<String> UNPAID = Collections.singletonList("支付未完成");

    @BeforeClass
    public static void server() throws Exception {
        Host.startServer();
    }

    /** What the open cashier's pay callback hears from now on, in place of the page's callback. */
    static List<String> hear() {
        // Each call starts a new, empty list, so earlier pays leave nothing in it.
        final List<String> heard = new ArrayList<>();
        // Set on the shared XYPayCenter instance, so it replaces whatever callback is there.
        // Completions are recorded with a "paid " prefix, and errors as their bare message.
        XYPayCenter.instance().payCallback = new XYPayCallback() {
            @Override
            public void onPayComplete(String msg) {
                heard.add("paid " + msg);
            }

            @Override
            public void onPayError(String msg) {
                heard.add(msg);
            }
        };
        return heard;
    }

    static String payPage(Activity cashier) {
        // A null URL means the cashier has loaded no page yet.
        return Host.<WebView>view(cashier, "xyyou_pay_webview").getUrl();
    }

    @Test
    public void unverifiedPayerIsAskedForRealNameAndAChildMayNotPay() throws Exception {
        Host.server.paySmz = "1";
        XYServer.Account account = Host.server.addAccount("payer01", "secret01");
        Activity main = Host.login("payer01", "secret01");

        // The cashier opens, but it loads no page while the notice is up, as the assertNull below
        // checks.
        Activity cashier = PayTest.allPay(main, 13, "30");
        Activity unverified = RealNameTest.until(XYAntiAddictionActivity.class);
        assertEquals(Arrays.asList(AntiAddictionTest.NOTICE, "未实名用户无法进行充值"), AntiAddictionTest.colored(Host.view(unverified, "xyyou_tv_realname")));
        assertEquals("立即实名", AntiAddictionTest.text(unverified, "xyyou_bt_realname"));
        assertNull(payPage(cashier));
        // Closing the notice resumes the pay page.
        Host.view(unverified, "xyyou_iv_close").performClick();
        assertTrue(unverified.isFinishing());
        assertFalse(cashier.isFinishing());
        assertEquals(View.VISIBLE, Host.view(cashier, "xyyou_lly_pay_frame").getVisibility());
        assertNotNull(payPage(cashier));
        Host.view(cashier, "xyyou_iv_close").performClick();
        // Waits for the first cashier to finish before the second pay starts.
        RealNameTest.until(cashier::isFinishing);

        // 立即实名 opens the form; the payer turns out to be six: no pay at all.
        cashier = PayTest.allPay(main, 13, "30");
        List<String> heard = hear();
        Host.view(RealNameTest.until(XYAntiAddictionActivity.class), "xyyou_bt_realname").performClick();
        Activity form = RealNameTest.until(XYRealNameActivity.class);
        // One day more than six years back makes the ID holder just past a sixth birthday, clear
        // of the boundary; BASIC_ISO_DATE formats it as yyyyMMdd.
        String birth = LocalDate.now().minusYears(6).minusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE);
        RealNameTest.submit(form, "张三", RealNameTest.idNumber(birth), "et_name", "et_card", "bt_ok");
        Activity limit = RealNameTest.until(XYAntiAddictionActivity.class);
        // The form saved the ID on the server before the child notice appeared.
        assertEquals(RealNameTest.idNumber(birth), account.realcard);
        assertEquals(Arrays.asList(AntiAddictionTest.NOTICE, "未满8周岁不能充值"), AntiAddictionTest.colored(Host.view(limit, "xyyou_tv_realname")));
        assertEquals("根据规定，您当前无法在游戏中充值。如有疑问请咨询客服", AntiAddictionTest.text(limit, "xyyou_tv_explain"));
        assertEquals("知道了", AntiAddictionTest.text(limit, "xyyou_bt_realname"));
        Host.view(limit, "xyyou_bt_realname").performClick();
        assertTrue(limit.isFinishing());
        // One tap on the child notice finishes both the notice and the cashier.
        assertTrue(cashier.isFinishing());
        Host.settle(300);
        // Even after a settle the cashier never loaded a page, and the callback heard exactly one
        // error.
        assertNull(payPage(cashier));
        assertEquals(UNPAID, heard);
    }
}
