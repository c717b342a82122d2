/*
 * Drives the switch-account flow end to end against the local test server. Two accounts are seeded
 * in AccountStore and one in the shared account file, and the app is started until auto-login
 * refreshes the newest account. The switch button then interrupts the login, and the account list
 * is checked for order. One entry is deleted, and the shared-file account is used to log in. The
 * static helpers until and gameUrl are also called from the telecom tests.
 */
package com.xy;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ListView;

import com.xy.common.xysdk.LoginRecord;
import com.xy.common.xysdk.callback.AccountListCallback;
import com.xy.common.xysdk.ui.XYAutoLoginActivity;
import com.xy.common.xysdk.ui.XYChangeAccountActivity;
import com.xy.common.xysdk.ui.XYLoginCenter;
import com.xy.common.xysdk.util.AccountFileStore;
import com.xy.common.xysdk.util.StringUtils;
import com.xy.common.xysdk.widget.AccountStore;
import com.ys.soul.Soul;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.function.Predicate;

import server.XYServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: the switch-account screen reached from auto-login, with accounts from AccountStore and the shared file. */
@RunWith(RobolectricTestRunner.class)
public class SwitchAccountTest {
    /**
     * Runs once, before any test of the class; every test reads Host.server, so the server must
     * already be up.
     */
    @BeforeClass
    public static void server() throws Exception {
        Host.startServer();
    }

    /** Settles until the top activity passes the check (or the time is up); returns the top activity. */
    static Activity until(Predicate<Activity> done, long maxMillis) {
        // The deadline is fixed once, so with maxMillis 10000 the loop gives up after about ten
        // seconds even if the check never passes; the last top is returned anyway, and callers
        // must assert on it.
        long end = System.currentTimeMillis() + maxMillis;
        // The first settle is short, so a screen that is already in place returns almost at once;
        // later rounds settle 100 ms each.
        Activity top = Host.settle(50);
        // A null top counts as not done, so the predicate is never given null.
        while ((top == null || !done.test(top)) && System.currentTimeMillis() < end) {
            top = Host.settle(100);
        }
        return top;
    }

    /** A token the server issued for a password login of the account, as a past login of the app kept it. */
    static String token(String account, String password) throws Exception {
        // The query carrying account and password goes through StringUtils.AESencryption together
        // with the login endpoint, and the result is used directly as the request URL.
        String url = StringUtils.AESencryption("&account=" + account + "&password=" + password, "https://x.example/sdkv3/account/login");
        // The reply's "result" object holds two fields, "o" and "t"; StringUtils.AESdecrypt takes
        // both and yields the inner JSON that carries access_token.
        JSONObject result = new JSONObject(Soul.loopGet(url).execute().body().string()).getJSONObject("result");
        return new JSONObject(StringUtils.AESdecrypt(result.getString("o"), result.getString("t"))).getString("access_token");
    }

    /** Agrees at start and waits on the auto-login screen until the server took its account's token. */
    static XYAutoLoginActivity autoLoginAnswered(long before) {
        // Clicking agree on the first screen lets the start continue towards auto-login.
        Activity agreement = Host.launch(SplashActivity.class);
        Host.view(agreement, "tv_xyyou_agree").performClick();
        AccountStore store = new AccountStore(agreement);
        // Seeing the screen is not enough; the first stored account's login time must also be
        // later than before, which shows the login answer has come back and been saved. The wait
        // allows up to 60 s.
        return (XYAutoLoginActivity) until(top -> top instanceof XYAutoLoginActivity
                && store.loadAccounts().get(0).getLoginTime() > before, 60000);
    }

    /** The game URL MainActivity loaded after a login, or null before that. */
    static String gameUrl(Activity top) {
        // Returns null while MainActivity has no web view child yet, so a caller's until keeps
        // waiting.
        if (!(top instanceof MainActivity) || ((ViewGroup) Host.view(top, "ll_web")).getChildCount() == 0) {
            return null;
        }
        String url = Host.gameUrl(top);
        // Only a URL carrying native_uid counts, so a page loaded before the login finished is not
        // taken for the game.
        return url != null && url.contains("native_uid=") ? url : null;
    }

    static String sharedFile(Activity activity) {
        // One-element array, so the anonymous callback can write the result. The value is read as
        // soon as readAccountFile returns, so only a callback run before then is seen. Otherwise,
        // or on onFailure, null is returned.
        String[] content = {null};
        AccountFileStore.readAccountFile(activity, new AccountListCallback() {
            @Override
            public void onSuccess(String list) {
                content[0] = list;
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
        return content[0];
    }

    /** Answers the screen's storage request (4104, from readAccountFile) as the system would, after the user allowed or denied it. */
    static void answerStorage(Activity screen, boolean allow) {
        // The last request Robolectric recorded must carry code 4104, so a different pending
        // request fails the test instead of being answered.
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(4104, request.requestCode);
        // Granting in the application shadow first means permission checks made inside
        // onRequestPermissionsResult also see the grant.
        if (allow) {
            grantStorage();
        }
        // One result for each requested permission, all the same value.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    static void grantStorage() {
        // Grants both storage permissions on the application shadow, so checks against the
        // application report them granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void switchStopsAutoLoginThenListsNewestFirstDeletesAndLogsIn() throws Exception {
        // Storage is granted before anything below writes the shared account file.
        grantStorage();
        XYServer.Account newer = Host.server.addAccount("newuser", "secret02");
        Host.server.addAccount("olduser", "secret01");
        XYServer.Account shared = Host.server.addAccount("shareduser", "secret03");
        AccountStore store = new AccountStore(RuntimeEnvironment.getApplication());
        // newuser gets the later time, 2000, and a token really issued by the server; olduser gets
        // time 1000 with a uid and token that were not obtained from the server.
        store.saveRecord(new LoginRecord("newuser", "secret02", 2000, newer.uid, token("newuser", "secret02"), "0"));
        store.saveRecord(new LoginRecord("olduser", "secret01", 1000, "1", "t", "0"));
        // Another game of the maker logged in later and wrote the shared account file.
        AccountFileStore.saveAccountInfo(Robolectric.setupActivity(Activity.class), shared.uid, token("shareduser", "secret03"), "shareduser", "0");
        // Taken after all seeding, so autoLoginAnswered only accepts a login time written after
        // this point.
        long seeded = System.currentTimeMillis();

        XYAutoLoginActivity auto = autoLoginAnswered(seeded);
        Host.view(auto, "xy_btn_switch_autologin").performClick();
        Activity change = until(top -> top instanceof XYChangeAccountActivity, 10000);
        assertTrue(change instanceof XYChangeAccountActivity);
        // Waits 2.5 s so that a pending auto-login would have had time to finish before isLogined
        // is checked.
        Host.settle(2500);
        assertFalse("switch stops the pending auto-login", XYLoginCenter.instance().isLogined());

        // Tapping the input row opens the drop-down list of accounts.
        Host.view(change, "xy_rl_input_changeAccount").performClick();
        Host.settle(300);
        ListView list = Host.view(change, "xy_lv_account_changeAccount");
        // The shared-file account is merged into the stored list and sits between the two stored
        // accounts.
        assertEquals(Arrays.asList("newuser", "shareduser", "olduser"), Host.texts(list));

        // The row's delete icon is looked up by resource name at run time.
        list.getChildAt(0).findViewById(change.getResources().getIdentifier("xy_iv_del_itemaccount", "id", change.getPackageName())).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(dialog.getWindow().getDecorView()).get(0).contains("newuser"));
        // Clicking this button carries out the delete, as the next checks show: the account leaves
        // the list, the store and the shared file.
        dialog.findViewById(change.getResources().getIdentifier("xyyou_tv_cancel_dialog", "id", change.getPackageName())).performClick();
        Host.settle(300);
        assertEquals(Arrays.asList("shareduser", "olduser"), Host.texts(list));
        assertEquals("olduser", store.loadAccounts().get(0).getAccount());
        // Only olduser is left in the store; shareduser came from the file and was never saved
        // there.
        assertEquals(1, store.loadAccounts().size());
        assertFalse(sharedFile(change).contains("newuser"));

        // The first row is now shareduser.
        list.getChildAt(0).performClick();
        Host.view(change, "xy_btn_action_changeAccount").performClick();
        Activity main = until(top -> gameUrl(top) != null, 30000);
        assertEquals(shared.uid, Uri.parse(gameUrl(main)).getQueryParameter("native_uid"));
        // After the switch, the account that logged in is at the head of the store.
        assertEquals("shareduser", store.loadAccounts().get(0).getAccount());
    }
}
