/*
 * Drives account management in the user center of a logged-in player: it binds a login phone with
 * an SMS code, then replaces that phone by proving the old one first. Helpers find views by
 * resource name through Host.view, type into them, and fill the six-box code view one character
 * per box. Host.settle waits after each step that talks to the test server. open and back pause
 * and resume the list around each child screen, as a device would. The assertions on
 * account.loginMobile read the server's record of the account, not the screen.
 */
package com.xy;

import android.app.Activity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.xy.common.xysdk.ui.XYAccountManagementActivity;
import com.xy.common.xysdk.widget.XY_CodeView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.XYServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 13: account management from the user center: its status rows, then bind and change the login phone. */
@RunWith(RobolectricTestRunner.class)
public class AccountManagementTest {
    /**
     * Starts the shared test server once, before any test in the class runs; every flow below
     * reads accounts and SMS codes from Host.server.
     */
    @BeforeClass
    public static void server() throws Exception {
        Host.startServer();
    }

    /** Ball, user center, then its account tile; returns account management with its status rows. */
    static Activity manage() {
        // Position 0 of the user center's grid is taken as the account tile; the click passes no
        // view and an id of 0.
        GridView grid = Host.view(FloatBallTest.userCenter(), "gird_usercenter");
        grid.performItemClick(null, 0, 0);
        // The activity that settle hands back after the wait must be account management, or the
        // test stops here.
        Activity manage = Host.settle(1500);
        assertTrue(manage instanceof XYAccountManagementActivity);
        return manage;
    }

    /**
     * Casts to TextView, so an id that names another kind of view throws ClassCastException.
     */
    static String text(Activity activity, String id) {
        return ((TextView) Host.view(activity, id)).getText().toString();
    }

    static void type(Activity activity, String id, String text) {
        ((EditText) Host.view(activity, id)).setText(text);
    }

    /** Types a code into the screen's 6-box code view. */
    static Activity code(Activity activity, String code) {
        // clearCode empties the boxes first, so a second code typed into the same screen, as after
        // a wrong one, starts from empty boxes.
        XY_CodeView boxes = Host.view(activity, "xyyou_verificationcodeview");
        boxes.clearCode();
        // Needs at least six characters: box i gets character i, so "123456" puts "1" in box 0 and
        // "6" in box 5, and a shorter code throws StringIndexOutOfBoundsException.
        for (int i = 0; i < 6; i++) {
            ((EditText) boxes.getChildAt(i)).setText(code.substring(i, i + 1));
        }
        // No submit button is pressed; the filled boxes send the code by themselves, and the wait
        // lets the server's reply arrive.
        return Host.settle(1500);
    }

    /**
     * Always differs from the real code: "000000", or "111111" when the real code is "000000".
     */
    static String wrong(String code) {
        return code.equals("000000") ? "111111" : "000000";
    }

    /** Opens a screen from account management as a device does: the list pauses, and resumes when it closes. */
    static Activity open(Activity manage, String id) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(manage);
        Host.view(manage, id).performClick();
        return Host.settle(1000);
    }

    /**
     * Checks that the child screen finished itself before the list is resumed, so the rows are
     * read only after they refresh.
     */
    static void back(Activity manage, Activity screen) {
        assertTrue(screen.isFinishing());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(manage);
        Host.settle(1500);
    }

    @Test
    public void bindThenChangeTheLoginPhone() {
        // A fresh account with a password and no phone: both phone rows show the bind label, and
        // the password row shows it as set.
        XYServer.Account account = Host.server.addAccount("player13", "secret13");
        FloatBallTest.login("player13", "secret13");
        Activity manage = manage();
        assertEquals("立即绑定", text(manage, "xyyou_tv_loginphone_click"));
        assertEquals("立即绑定", text(manage, "xyyou_tv_encryptedphone_click"));
        assertEquals("已设置", text(manage, "xyyou_tv_loginpassword_prompt"));
        assertEquals("修改密码", text(manage, "xyyou_tv_loginpassword_click"));

        // Bind: the phone, its code, then bindMobileV2.
        Activity bind = open(manage, "xyyou_lly_loginphone_click");
        // Seven digits fail the client's format check, so only a toast appears.
        type(bind, "xyyou_edit_input_mobile", "1380013");
        Host.view(bind, "xyyou_bt_input_mobile").performClick();
        assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
        type(bind, "xyyou_edit_input_mobile", "13800130001");
        Host.view(bind, "xyyou_bt_input_mobile").performClick();
        Host.settle(1500);
        // smsCode reads the code the server last sent to that number. A wrong code must leave
        // loginMobile empty.
        String sms = Host.server.smsCode("13800130001");
        code(bind, wrong(sms));
        assertEquals("短信验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("", account.loginMobile);
        code(bind, sms);
        assertEquals("13800130001", account.loginMobile);
        back(manage, bind);
        // The masked form keeps the first three and the last four digits: 13800130001 becomes
        // 138****0001.
        assertEquals("138****0001", text(manage, "xyyou_tv_loginphone_prompt"));
        assertEquals("换绑手机", text(manage, "xyyou_tv_loginphone_click"));

        // Change: the old phone's code (verifyCode), then the new phone and its code (changeMobilev2).
        Activity change = open(manage, "xyyou_lly_loginphone_click");
        // The change screen starts on the old phone; this button has the server text the number
        // that is bound now.
        Host.view(change, "xyyou_bt_inbind_phone").performClick();
        Host.settle(1500);
        code(change, Host.server.smsCode("13800130001"));
        assertEquals("绑定新登录手机", text(change, "xyyou_tv_title"));
        // The same number as the old phone is refused on the client with a toast.
        type(change, "xyyou_edit_input_mobile", "13800130001");
        Host.view(change, "xyyou_bt_input_mobile").performClick();
        assertEquals("新手机不能与老手机相同", ShadowToast.getTextOfLatestToast());
        type(change, "xyyou_edit_input_mobile", "13800130002");
        Host.view(change, "xyyou_bt_input_mobile").performClick();
        Host.settle(1500);
        // Back twice to the old phone's code step: a resend goes to the old phone, whose code counts.
        change.onBackPressed();
        change.onBackPressed();
        // The server holds no code for the old phone at this point, so a new one must be sent
        // before that step can pass again.
        assertNull(Host.server.smsCode("13800130001"));
        Host.view(change, "xyyou_bt_send_code").performClick();
        Host.settle(1500);
        code(change, Host.server.smsCode("13800130001"));
        // After the repeat verification the flow asks for the new phone again, so the number is
        // typed anew.
        type(change, "xyyou_edit_input_mobile", "13800130002");
        Host.view(change, "xyyou_bt_input_mobile").performClick();
        Host.settle(1500);
        code(change, Host.server.smsCode("13800130002"));
        // The server's record now holds the new phone, and the masked row below must follow it.
        assertEquals("13800130002", account.loginMobile);
        back(manage, change);
        assertEquals("138****0002", text(manage, "xyyou_tv_loginphone_prompt"));
    }
}
