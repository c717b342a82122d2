/*
 * Exercises the forced update. updateScreen starts the app with the server advertising a newer
 * version, agrees, calls XYSdk2.checkVersion on the third launched activity, and waits for
 * DownloadUpActivity's dialog. Tests then download and verify the APK, fail the digest check and
 * retry, or follow the problem link by tip type. Waits use ReportsTest.until, which takes only a
 * condition. Tests share Host.server fields, and the one that changes apkMd5 restores it.
 */
package com.xy;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.xy.common.xysdk.ui.DownloadUpActivity;
import com.xy.common.xysdk.ui.DownloadUpTipWebActivity;
import com.xy.common.xysdk.ui.DownloadUpTipWindowtActivity;
import com.xy.common.xysdk.ui.XYServiceActivity;
import com.xy.common.xysdk.ui.XYUserAgreementActivity;
import com.xy.common.xysdk.ui.XYSdk2;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.xy.ReportsTest.until;

/** Job 18: the forced update, from the update check to the install, its failure and its help tips. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    @BeforeClass
    public static void server() throws Exception {
        Host.startServer();
    }

    /** From the app's start (agreement, then MainActivity), the update check; returns DownloadUpActivity. */
    private static Activity updateScreen() {
        // Set before launch, so the version check sees a newer version.
        Host.server.latestVersion = "9.9";
        Host.launch(SplashActivity.class);
        Host.view(until(() -> Host.top() instanceof XYUserAgreementActivity), "tv_xyyou_agree").performClick();
        // More than two launched activities means index 2, the third one, exists for checkVersion.
        until(() -> Host.launched.size() > 2);
        XYSdk2.checkVersion(Host.launched.get(2));
        Activity up = until(() -> Host.top() instanceof DownloadUpActivity);
        // Waits until the problem text is filled in, so the dialog's content has loaded before a
        // test touches it.
        until(() -> dialogText(up, "xy_tv_problem_update").getText().toString().startsWith("下载遇到问题"));
        // Write storage is granted once the screen is up and before a test starts the download.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return up;
    }

    private static TextView dialogText(Activity up, String id) {
        // Always uses the newest dialog, so after a fresh checkVersion the new screen's dialog is
        // the one read.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.findViewById(up.getResources().getIdentifier(id, "id", up.getPackageName()));
    }

    @Test
    public void updateDownloadsChecksAndOffersInstall() throws Exception {
        Activity up = updateScreen();
        TextView action = dialogText(up, "xy_btn_action_update");
        assertEquals("立即更新", action.getText().toString());
        action.performClick();
        // The title leaves its in-progress text once the download ends, whether it succeeded or
        // failed.
        until(() -> !"游戏正在更新中".equals(dialogText(up, "xy_tv_title_update").getText().toString()));
        assertEquals("100%", dialogText(up, "xy_tv_percent_update").getText().toString());
        assertEquals("点击安装", action.getText().toString());
        action.performClick();
        // getNextStartedActivity returns the next intent the application started, here the install
        // request.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Hashes the file the intent points at and compares it with the server's digest, proving
        // the whole APK arrived.
        assertEquals(Host.server.apkMd5, md5(new File(install.getData().getPath())));
        // Closed, the screen's tips stop turning.
        TextView tip = dialogText(up, "xy_tv_content_update");
        // The tip view is kept, and the screen is closed; the text is sampled after 300 ms and
        // again 4.5 s later, and it must not change.
        up.finish();
        Host.settle(300);
        String shown = tip.getText().toString();
        Host.settle(4500);
        assertEquals(shown, tip.getText().toString());
        // Waits for a report on a path ending in /openisclick whose event starts with
        // PackUpdateTime-. The list is read under its own lock because the server adds to it from
        // its own threads.
        until(() -> {
            synchronized (Host.server.reports) {
                for (Map<String, String> r : Host.server.reports) {
                    if (r.get("path").endsWith("/openisclick") && r.get("event").startsWith("PackUpdateTime-")) return true;
                }
            }
            return false;
        });
    }

    @Test
    public void wrongMd5FailsAndRetryDownloadsAgain() {
        String md5 = Host.server.apkMd5;
        // The server now advertises a digest the served file does not match, so the check after
        // download fails. The finally block restores it for later tests.
        Host.server.apkMd5 = "00000000000000000000000000000000";
        try {
            Activity up = updateScreen();
            TextView action = dialogText(up, "xy_btn_action_update");
            action.performClick();
            until(() -> !"游戏正在更新中".equals(dialogText(up, "xy_tv_title_update").getText().toString()));
            assertEquals("下载失败，请检查", dialogText(up, "xy_tv_context_update").getText().toString());
            assertEquals("重新尝试", action.getText().toString());
            action.performClick();
            // Checked right after the click with no settling, so the retry resets the title at
            // once.
            assertEquals("游戏正在更新中", dialogText(up, "xy_tv_title_update").getText().toString());
            until(() -> !"游戏正在更新中".equals(dialogText(up, "xy_tv_title_update").getText().toString()));
            assertEquals("下载失败，请检查", dialogText(up, "xy_tv_context_update").getText().toString());
        } finally {
            Host.server.apkMd5 = md5;
        }
    }

    @Test
    public void problemRoutesByTheTipsType() {
        // Tips type "2" opens the web tip screen with /page/download.html, "3" the window tip
        // screen with /page/notice.html, and "1" the service screen.
        Host.server.updateTipsType = "2";
        Activity up = updateScreen();
        dialogText(up, "xy_tv_problem_update").performClick();
        Activity tip = until(() -> Host.top() instanceof DownloadUpTipWebActivity);
        assertEquals(Host.server.url() + "/page/download.html", tip.getIntent().getStringExtra("url"));

        Host.server.updateTipsType = "3";
        // checkVersion is called again on the same launched activity, so a new update screen reads
        // the changed tips type.
        XYSdk2.checkVersion(Host.launched.get(2));
        up = until(() -> Host.top() instanceof DownloadUpActivity);
        dialogText(up, "xy_tv_problem_update").performClick();
        tip = until(() -> Host.top() instanceof DownloadUpTipWindowtActivity);
        assertEquals(Host.server.url() + "/page/notice.html", tip.getIntent().getStringExtra("url"));

        Host.server.updateTipsType = "1";
        XYSdk2.checkVersion(Host.launched.get(2));
        up = until(() -> Host.top() instanceof DownloadUpActivity);
        dialogText(up, "xy_tv_problem_update").performClick();
        until(() -> Host.top() instanceof XYServiceActivity);
    }

    private static String md5(File file) throws Exception {
        // Reads the file in 8 KB chunks into the digest and returns the 32-character lowercase hex
        // form.
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(file)) {
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) != -1; ) digest.update(b, 0, n);
        }
        StringBuilder s = new StringBuilder();
        // %02x keeps a leading zero and prints a negative byte unsigned; for example, 0x0a gives
        // "0a" and -1 gives "ff".
        for (byte x : digest.digest()) s.append(String.format("%02x", x));
        return s.toString();
    }
}
