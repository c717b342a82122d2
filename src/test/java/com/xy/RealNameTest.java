/*
 * Holds the real-name helpers the other tests share, and a test of real name asked at login. login
 * starts the app, agrees, sends the credentials, and returns the third launched activity. until
 * waits for a condition or for an activity class to be on top. submit fills a form and returns the
 * toast it caused, and idNumber builds valid ID numbers. The test checks the refusals, then checks
 * that a valid submit completes the login and that the user center shows the masked identity.
 */
package com.xy;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.xy.common.xysdk.XYSdk;
import com.xy.common.xysdk.ui.XYLoginThemeActivity;
import com.xy.common.xysdk.ui.XYRealNameActivity;
import com.xy.common.xysdk.ui.XYRealNamedActivity;
import com.xy.common.xysdk.ui.XYUserCenterActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import server.XYServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 10: real name asked at login, on XYRealNameActivity; refusals; the user center's real-name row. */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest {
    @BeforeClass
    public static void server() throws Exception {
        Host.startServer();
    }

    /** An 18-digit ID number born on the date (yyyyMMdd), with its check digit. */
    static String idNumber(String birth) {
        // With an 8-digit birth date this makes exactly 17 digits, which the loop weighs one by
        // one.
        String s = "110101" + birth + "123";
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (s.charAt(i) - '0') * w[i];
        }
        // The sum's remainder mod 11 picks the check character from the table, so a remainder of 2
        // gives 'X'.
        return s + "10X98765432".charAt(sum % 11);
    }

    /** Settles until the condition holds (at most a minute on a loaded machine). */
    static void until(BooleanSupplier condition) {
        LoginTest.until(condition, 60000);
    }

    static Activity until(final Class<? extends Activity> cls) {
        until(() -> cls.isInstance(Host.top()));
        return Host.top();
    }

    /** From the app's start, sends account and password on the login screen; returns MainActivity. */
    static Activity login(String account, String password) {
        Activity agreement = Host.launch(SplashActivity.class);
        Host.view(agreement, "tv_xyyou_agree").performClick();
        Activity login = until(XYLoginThemeActivity.class);
        Host.view(login, "xy_ll_btnaccount_login").performClick();
        Host.settle(300);
        ((EditText) Host.view(login, "xy_et_account_login")).setText(account);
        ((EditText) Host.view(login, "xy_et_password_login")).setText(password);
        Host.view(login, "xy_btn_action_login").performClick();
        // The third launch since the start is taken as MainActivity, the same index RegisterTest
        // reads.
        return Host.launched.get(2);
    }

    static String gameUrl(Activity main) {
        // Null while ll_web has no child yet, so callers can wait for the web view to appear
        // without calling Host.gameUrl on an empty container.
        return ((android.view.ViewGroup) Host.view(main, "ll_web")).getChildCount() == 0 ? null : Host.gameUrl(main);
    }

    /** Fills the form and taps confirm; returns the toast it led to. */
    static String submit(Activity form, String name, String id, String nameId, String cardId, String okId) {
        Host.settle(1000); // a second tap within a second sends nothing
        // Resetting first means the wait below sees only the toast from this tap, not one left by
        // an earlier submit.
        ShadowToast.reset();
        ((EditText) Host.view(form, nameId)).setText(name);
        ((EditText) Host.view(form, cardId)).setText(id);
        Host.view(form, okId).performClick();
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void realNameAtLoginCompletesTheLogin() throws Exception {
        Host.server.realNameOnLogin = true;
        XYServer.Account account = Host.server.addAccount("named01", "secret01");
        final Activity main = login("named01", "secret01");
        Activity form = until(XYRealNameActivity.class);
        assertEquals("请输入正确的姓名", submit(form, "Tom", idNumber("19900101"), "et_name", "et_card", "bt_ok"));
        assertEquals("请输入正确的身份证号码", submit(form, "张三", "1101011990", "et_name", "et_card", "bt_ok"));
        String bad = idNumber("19900101");
        // Only the last character changes, to 2 where it was 1 and to 1 otherwise, so the length
        // and date stay valid and only the check digit is wrong.
        bad = bad.substring(0, 17) + (bad.charAt(17) == '1' ? '2' : '1');
        assertEquals("身份证号码不正确", submit(form, "张三", bad, "et_name", "et_card", "bt_ok"));
        assertEquals("", account.realcard);
        submit(form, "张三", idNumber("19900101"), "et_name", "et_card", "bt_ok");
        until(() -> gameUrl(main) != null && gameUrl(main).contains("native_token"));
        assertTrue(ShadowToast.showedToast("实名认证成功"));
        assertEquals(idNumber("19900101"), account.realcard);
        assertTrue(form.isFinishing());
        assertTrue(gameUrl(main).contains("native_uid=" + account.uid));

        XYSdk.getXYUserCenter(main);
        Activity center = until(XYUserCenterActivity.class);
        Host.view(center, "rl_usercenter_realname_bck").performClick();
        Activity named = until(XYRealNamedActivity.class);
        // The name keeps only its first character. The number shows its first two and last two
        // digits, with 14 stars between.
        assertEquals("张*", Host.<TextView>view(named, "xyyou_tv_identitycard_name").getText().toString());
        assertEquals("11**************" + idNumber("19900101").substring(16),
                Host.<TextView>view(named, "xyyou_tv_identitycard_id").getText().toString());
    }
}
