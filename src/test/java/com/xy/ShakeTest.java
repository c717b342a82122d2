package com.xy;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.xy.common.xysdk.XYSdk;
import com.xy.common.xysdk.ui.XYMobileShakeActivity;
import com.xy.common.xysdk.util.SpHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 19: the ball dragged into the hide zone hides; a shake brings it back; the tip screen. */
@RunWith(RobolectricTestRunner.class)
public class ShakeTest {
    @BeforeClass
    public static void server() throws Exception {
        Host.startServer();
    }

    private static long lastShake;

    private static SensorManager sensors() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    /** The phone is shaken hard sideways (more than 27 on the x axis), 2 s or more after the last shake. */
    private static void shake() throws InterruptedException {
        Thread.sleep(Math.max(0, lastShake + 2100 - System.currentTimeMillis()));
        lastShake = System.currentTimeMillis();
        Sensor accelerometer = sensors().getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{30f, 0f, 9.8f}).build());
    }

    /** Drags the ball into the hide zone at the top middle of the screen. */
    private static Activity hide() {
        return FloatBallTest.drag(150, 60);
    }

    private static boolean hiddenForGood(Activity activity) {
        return (Boolean) SpHelper.get(activity, "isForeverHideFloat", false);
    }

    @Test
    public void hiddenBallComesBackOnAShake() throws InterruptedException {
        // The phone has an accelerometer.
        shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Host.server.addAccount("player19", "secret19");
        Activity main = FloatBallTest.login("player19", "secret19");

        // Dropped in the hide zone: hidden for good, and the tip screen opens.
        Activity tip = hide();
        assertNull(FloatBallTest.ball());
        assertTrue(hiddenForGood(main));
        assertTrue(tip instanceof XYMobileShakeActivity);
        Host.view(tip, "xyyou_iv_mobileshakelose").performClick();
        assertTrue(tip.isFinishing());
        shake();
        assertNotNull(FloatBallTest.ball());
        assertFalse(hiddenForGood(main));
        // Dragged into the zone and out again, it is not hidden.
        assertSame(main, FloatBallTest.drag(150, 60, 250, 300));
        assertNotNull(FloatBallTest.ball());
        assertFalse(hiddenForGood(main));

        // Unticked, the tip shows again; ticked "don't remind", it shows no more.
        tip = hide();
        assertTrue(tip instanceof XYMobileShakeActivity);
        Host.view(tip, "xyyou_lly_mobileshakeclick").performClick();
        Host.view(tip, "xyyou_bt_mobileshake").performClick();
        assertTrue(tip.isFinishing());
        shake();
        assertNotNull(FloatBallTest.ball());
        assertSame(main, hide());
        assertNull(FloatBallTest.ball());

        // Logged out, a shake changes nothing.
        XYSdk.logout(main);
        shake();
        assertTrue(hiddenForGood(main));
        assertNull(FloatBallTest.ball());
    }
}
