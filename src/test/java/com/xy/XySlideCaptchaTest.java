package com.xy;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.xy.common.xysdk.ui.XYLoginCenter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.xy.ForgotPasswordTest.waitFor;
import static com.xy.VerifyStepsTest.assertLoggedIn;
import static com.xy.VerifyStepsTest.inDialog;
import static com.xy.VerifyStepsTest.login;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 9: risk control on the xy platform, the slide captcha from the verify images checked by captchaVerify. */
@RunWith(RobolectricTestRunner.class)
public class XySlideCaptchaTest {
    @BeforeClass
    public static void server() throws Exception {
        Host.startServer();
        Host.server.riskControlStatus = "1";
        Host.server.riskPlat = "xy";
    }

    @Test
    public void xySlideCaptchaMustReachTheGap() {
        Host.server.addAccount("xyslide01", "secret01");
        Activity login = login("xyslide01", "secret01");
        slide(40);
        waitFor(() -> "验证失败，请重新再试".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertTrue(XYLoginCenter.loginAllowed);
        Host.settle(1000); // the login button ignores a second tap within a second
        Host.view(login, "xy_btn_action_login").performClick();
        slide(0);
        assertLoggedIn("xyslide01");
    }

    /** Drags the slider of the xy captcha to the gap shifted by offset percent. */
    private static void slide(int offset) {
        SeekBar slider = inDialog(SeekBar.class);
        ViewGroup picture = (ViewGroup) ((ViewGroup) slider.getParent()).getChildAt(0);
        ImageView image = (ImageView) picture.getChildAt(0);
        waitFor(() -> image.getDrawable() != null, 10000); // one of the verify images
        FrameLayout.LayoutParams hole = (FrameLayout.LayoutParams) picture.getChildAt(1).getLayoutParams();
        int gap = Math.round(hole.leftMargin * 100f / (image.getLayoutParams().width - hole.width));
        SeekBar.OnSeekBarChangeListener listener = shadowOf(slider).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(slider);
        Host.settle(300);
        slider.setProgress(gap + offset > 100 ? gap - offset : gap + offset);
        listener.onStopTrackingTouch(slider);
    }
}
