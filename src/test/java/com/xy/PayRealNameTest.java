package com.xy;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.xy.common.xysdk.ui.XYNewRealNameActivity;
import com.xy.common.xysdk.ui.XYPayDialogActivity;
import com.xy.common.xysdk.ui.XYRealNameActivity;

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

/** Job 16: where the settings say pay needs real name, the real-name screen comes before the pay page. */
@RunWith(RobolectricTestRunner.class)
public class PayRealNameTest {
    @BeforeClass
    public static void server() throws Exception {
        Host.startServer();
    }

    @Test
    public void payNeedingRealNameShowsRealNameFirst() throws Exception {
        Host.server.paySmz = "1";
        Host.server.addAccount("payer03", "secret03");
        Activity top = PayTest.allPay(Host.login("payer03", "secret03"), 13);
        assertTrue(top instanceof XYRealNameActivity || top instanceof XYNewRealNameActivity);
        Activity cashier = Host.launched.get(Host.launched.size() - 2);
        assertTrue(cashier instanceof XYPayDialogActivity);
        assertEquals(View.GONE, Host.view(cashier, "xyyou_lly_pay_frame").getVisibility());
    }
}
