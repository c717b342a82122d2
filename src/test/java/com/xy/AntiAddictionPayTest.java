package com.xy;

import android.app.Activity;
import android.view.View;

import com.xy.common.xysdk.XYSdk;
import com.xy.common.xysdk.ui.XYAntiAddictionActivity;
import com.xy.common.xysdk.ui.XYLoginCenter;
import com.xy.common.xysdk.ui.XYPayCallback;
import com.xy.common.xysdk.ui.XYPayDialogActivity;
import com.xy.common.xysdk.ui.XYRealNameActivity;
import com.xy.common.xysdk.ui.XYSdk2;
import com.xy.common.xysdk.util.StringUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import server.XYServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The notices over the pay screen (the pay flow opens them through AntiAddictionDialog): 6 pay limit, 7 unverified payer. */
@RunWith(RobolectricTestRunner.class)
public class AntiAddictionPayTest {
    @BeforeClass
    public static void server() throws Exception {
        Host.startServer();
    }

    static Activity pay(Activity main) {
        XYSdk.recharge(main, new XYPayCallback() {
            @Override
            public void onPayComplete(String msg) {
            }

            @Override
            public void onPayError(String msg) {
            }
        }, "6", "钻石", "60钻石", "g1", "ch1", "d1", "d2", "元", "gc2", XYSdk2.userInfo.id, "role1", "goods1", "secret");
        return RealNameTest.until(XYPayDialogActivity.class);
    }

    static Activity notice(int type, int spec, int accum) {
        XYLoginCenter.instance().AntiAddictionDialog(StringUtils.gameActivity, type, 1, spec, accum, 0);
        return RealNameTest.until(XYAntiAddictionActivity.class);
    }

    @Test
    public void payNoticesCloseOrResumeThePayScreen() throws Exception {
        XYServer.Account account = Host.server.addAccount("payer01", "secret01");
        final Activity main = RealNameTest.login("payer01", "secret01");
        RealNameTest.until(() -> RealNameTest.gameUrl(main) != null && RealNameTest.gameUrl(main).contains("native_token"));

        Activity cashier = pay(main);
        Activity limit = notice(6, 1, 1);
        assertEquals(Arrays.asList(AntiAddictionTest.NOTICE, "未满8周岁不能充值"), AntiAddictionTest.colored(Host.view(limit, "xyyou_tv_realname")));
        assertEquals(Arrays.asList("咨询客服"), AntiAddictionTest.colored(Host.view(limit, "xyyou_tv_explain")));
        assertEquals("知道了", AntiAddictionTest.text(limit, "xyyou_bt_realname"));
        Host.view(limit, "xyyou_bt_realname").performClick();
        assertTrue(limit.isFinishing());
        assertTrue(cashier.isFinishing());

        cashier = pay(main);
        Activity unverified = notice(7, 0, 0);
        assertEquals(Arrays.asList(AntiAddictionTest.NOTICE, "未实名用户无法进行充值"), AntiAddictionTest.colored(Host.view(unverified, "xyyou_tv_realname")));
        assertEquals("立即实名", AntiAddictionTest.text(unverified, "xyyou_bt_realname"));
        Host.view(unverified, "xyyou_iv_close").performClick();
        assertTrue(unverified.isFinishing());
        assertFalse(cashier.isFinishing());
        assertEquals(View.VISIBLE, Host.view(cashier, "xyyou_lly_pay_frame").getVisibility());

        Host.view(notice(7, 0, 0), "xyyou_bt_realname").performClick();
        Activity form = RealNameTest.until(XYRealNameActivity.class);
        RealNameTest.submit(form, "张三", RealNameTest.idNumber("19900101"), "et_name", "et_card", "bt_ok");
        RealNameTest.until(form::isFinishing);
        assertTrue(form.isFinishing());
        assertEquals(RealNameTest.idNumber("19900101"), account.realcard);
        assertFalse(cashier.isFinishing());
    }
}
