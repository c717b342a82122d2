/*
 * Finds the WebView that hosts the game page and calls its chrome client's file chooser as the
 * page would, three times: a single pick, a multiple pick and a cancel. Each time it takes the
 * intent that the main activity started for a result, and feeds a result back through Robolectric.
 * A page callback records what arrives. The last assertions expect one URI for the single pick,
 * both URIs in order from ClipData for the multiple pick, and null for the cancel.
 */
package com.xy;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 22: a file picked for the H5 page comes back to the page's callback, single and multiple. */
@RunWith(RobolectricTestRunner.class)
public class FileChooserTest {
    @BeforeClass
    public static void server() throws Exception {
        Host.startServer();
    }

    /** Settles until an activity of the class is launched and the condition holds, at most about 30 s. */
    static <T extends Activity> T until(Class<T> cls, BooleanSupplier condition) {
        // 100 rounds with a 300 ms settle give the limit of about 30 s. The condition is checked
        // only while an activity of the class is in Host.launched, and the first match in launch
        // order is returned.
        for (int i = 0; i < 100; i++) {
            for (Activity a : Host.launched) {
                if (cls.isInstance(a) && condition.getAsBoolean()) return cls.cast(a);
            }
            Host.settle(300);
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    @Test
    public void pickedFilesComeBackToThePage() {
        Host.server.addAccount("player22", "secret22");
        final Activity main = Host.login("player22", "secret22");
        // ll_web gets a child once the page container is added, and the WebView sits inside that
        // child.
        until(MainActivity.class, () -> ((ViewGroup) Host.view(main, "ll_web")).getChildCount() > 0);
        ViewGroup x5 = (ViewGroup) ((ViewGroup) Host.view(main, "ll_web")).getChildAt(0);
        WebView web = null;
        // Scans every child and keeps the last WebView found; if there is none, web stays null.
        for (int i = 0; i < x5.getChildCount(); i++) {
            if (x5.getChildAt(i) instanceof WebView) web = (WebView) x5.getChildAt(i);
        }
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        final List<Uri[]> got = new ArrayList<>();
        ValueCallback<Uri[]> page = new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                got.add(value);
            }
        };
        Uri a = Uri.parse("content://media/external/images/1"), b = Uri.parse("content://media/external/images/2");

        // true means the client kept the callback and will answer it later through the activity
        // result.
        assertTrue(chrome.onShowFileChooser(web, page, params(WebChromeClient.FileChooserParams.MODE_OPEN)));
        ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        // The chooser is expected under request code 4100.
        assertEquals(4100, chooser.requestCode);
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(a));

        assertTrue(chrome.onShowFileChooser(web, page, params(WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE)));
        chooser = shadowOf(main).getNextStartedActivityForResult();
        // In multiple mode the started intent wraps the pick intent in EXTRA_INTENT, and that
        // inner intent must allow several items.
        Intent inner = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(inner.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        Intent two = new Intent();
        // Several picks arrive as ClipData rather than as data: newRawUri holds a and addItem
        // appends b, so the page must get a then b.
        ClipData clip = ClipData.newRawUri("files", a);
        clip.addItem(new ClipData.Item(b));
        two.setClipData(clip);
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, two);

        assertTrue(chrome.onShowFileChooser(web, page, params(WebChromeClient.FileChooserParams.MODE_OPEN)));
        chooser = shadowOf(main).getNextStartedActivityForResult();
        // A cancelled pick with no data must still answer the callback, with null, so the page is
        // not left waiting.
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);

        // One answer per chooser call, in call order.
        assertEquals(3, got.size());
        assertArrayEquals(new Uri[]{a}, got.get(0));
        assertArrayEquals(new Uri[]{a, b}, got.get(1));
        assertEquals(null, got.get(2));
    }

    /**
     * Only getMode and getAcceptTypes carry values. createIntent returns null, so the chooser
     * intent checked above is built by the app itself.
     */
    private static WebChromeClient.FileChooserParams params(final int mode) {
        return new WebChromeClient.FileChooserParams() {
            @Override
            public int getMode() {
                return mode;
            }

            @Override
            public String[] getAcceptTypes() {
                return new String[]{"image/*"};
            }

            @Override
            public boolean isCaptureEnabled() {
                return false;
            }

            @Override
            public CharSequence getTitle() {
                return null;
            }

            @Override
            public String getFilenameHint() {
                return null;
            }

            @Override
            public Intent createIntent() {
                return null;
            }
        };
    }
}
