/*
 * Opens the QR activity from MainActivity after the agreement screen, and waits for its loading
 * indicator to go. It then checks that the image view holds a 264-pixel-wide bitmap, white at (2,
 * 2) and black at (60, 60). Last, it checks that tapping the background finishes the page. Native
 * graphics mode makes Robolectric return real pixel values, so these pixel reads are meaningful.
 */
package com.xy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.xy.common.xysdk.ui.XYQRActivity;
import com.xy.common.xysdk.ui.XYUserAgreementActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.xy.FileChooserTest.until;

/** Job 20: the QR image page shows the bitmap fetched from the server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrPageTest {
    @BeforeClass
    public static void server() throws Exception {
        Host.startServer();
    }

    @Test
    public void qrPageShowsTheServersBitmap() {
        Host.launch(SplashActivity.class);
        Host.view(until(XYUserAgreementActivity.class, () -> true), "tv_xyyou_agree").performClick();
        Activity main = until(MainActivity.class, () -> true);
        main.startActivity(new Intent(main, XYQRActivity.class));
        final XYQRActivity qr = until(XYQRActivity.class, () -> true);
        until(XYQRActivity.class, () -> Host.view(qr, "xyyou_loadingProgress").getVisibility() == View.GONE);
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) Host.view(qr, "xyyou_qrcode")).getDrawable()).getBitmap();
        // The width and the two pixels check the image that was fetched, not just that some
        // drawable was set.
        assertEquals(264, bitmap.getWidth());
        assertEquals(Color.WHITE, bitmap.getPixel(2, 2));
        assertEquals(Color.BLACK, bitmap.getPixel(60, 60));
        // Tapping the background is the way this page is closed.
        Host.view(qr, "xyyou_background").performClick();
        assertTrue(qr.isFinishing());
    }
}
