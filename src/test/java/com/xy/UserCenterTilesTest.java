/*
 * Logs in an account marked as real-name verified on the server and opens the user center. It
 * checks that the real-name row opens XYRealNamedActivity with masked name and ID. It then taps
 * each main tile and each tile of the more page, checking the screen or effect each produces.
 * Finally it narrows XYSdk2.settings.floatSwitchSet and reopens the more page to see fewer tiles.
 */
package com.xy;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.xy.common.xysdk.ui.XYAccountManagementActivity;
import com.xy.common.xysdk.ui.XYGiftActivity;
import com.xy.common.xysdk.ui.XYHelpActivity;
import com.xy.common.xysdk.ui.XYPrivatDescriptionActivity;
import com.xy.common.xysdk.ui.XYRealNamedActivity;
import com.xy.common.xysdk.ui.XYSdk2;
import com.xy.common.xysdk.ui.XYServiceActivity;
import com.xy.common.xysdk.ui.XYUserCenterMoreActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import server.XYServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 12: each tile of the user center, and of its "more" page, does its job; an account verified before opens its real-name details. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTilesTest {
    @BeforeClass
    public static void server() throws Exception {
        Host.startServer();
        // Set on the server before any test, so the settings the SDK loads carry this switch set;
        // the end of the test changes the SDK's copy directly.
        Host.server.floatSwitchSet = Arrays.asList("1", "3", "4", "5", "6", "7", "8", "11");
    }

    /**
     * Clicks item i, using i as both position and id. The top after a 1 s settle is returned, so a
     * tile that opens a screen returns it, and one that does not returns the page it was tapped
     * on.
     */
    private static Activity tap(GridView grid, int i) {
        grid.performItemClick(grid.getChildAt(i), i, i);
        return Host.settle(1000);
    }

    @Test
    public void eachTileOpensItsScreen() {
        XYServer.Account account = Host.server.addAccount("player12", "secret12");
        account.realname = "张三";
        account.realcard = "11010519491231002X";
        Activity main = FloatBallTest.login("player12", "secret12");
        Activity center = FloatBallTest.userCenter();
        assertTrue(Host.texts(center.getWindow().getDecorView()).containsAll(Arrays.asList("player12", "已实名")));
        // Verified on the server before this run: the real-name row shows the masked name and ID.
        Host.view(center, "rl_usercenter_realname_bck").performClick();
        Activity named = Host.settle(1000);
        assertSame(XYRealNamedActivity.class, named.getClass());
        // The name keeps only its first character.
        assertEquals("张*", Host.<TextView>view(named, "xyyou_tv_identitycard_name").getText().toString());
        // The ID number keeps its first two and last two characters.
        assertEquals("11**************2X", Host.<TextView>view(named, "xyyou_tv_identitycard_id").getText().toString());
        named.finish();
        GridView grid = Host.view(center, "gird_usercenter");
        // The first three tiles, in order; tile 3 opens the more page.
        Class<?>[] screens = {XYAccountManagementActivity.class, XYGiftActivity.class, XYServiceActivity.class};
        for (int i = 0; i < screens.length; i++) {
            Activity screen = tap(grid, i);
            assertSame(screens[i], screen.getClass());
            screen.finish();
        }
        Activity more = tap(grid, 3);
        assertSame(XYUserCenterMoreActivity.class, more.getClass());
        GridView tiles = Host.view(more, "gird_usercenter_more");
        assertEquals(Arrays.asList("游戏助手", "首页", "刷新", "实名认证", "协议说明"), Host.texts(tiles));
        Activity help = tap(tiles, 0);
        assertSame(XYHelpActivity.class, help.getClass());
        help.finish();
        // Home loads the game's home page; refresh reloads the game.
        assertSame(more, tap(tiles, 1));
        assertTrue(Host.gameUrl(main), Host.gameUrl(main).endsWith("/h5platform/ios/loading2.html"));
        ViewGroup web = Host.view(main, "ll_web");
        // Unwraps the X5 WebView to its system WebView, so Robolectric's shadow can count reload
        // calls.
        android.webkit.WebView system = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) web.getChildAt(0)).getView();
        assertSame(more, tap(tiles, 2));
        // Refresh causes exactly one reload.
        assertEquals(1, shadowOf(system).getReloadInvocations());
        Activity realName = tap(tiles, 3);
        assertSame(XYRealNamedActivity.class, realName.getClass());
        realName.finish();
        assertSame(XYPrivatDescriptionActivity.class, tap(tiles, 4).getClass());

        // Opened again after the settings change, the more page shows their tiles.
        Host.top().finish();
        more.finish();
        center.finish();
        Host.settle(500);
        // With this narrower set, only the home and refresh tiles remain on the more page.
        XYSdk2.settings.floatSwitchSet = Arrays.asList("1", "3", "4", "6", "7");
        more = tap(Host.view(FloatBallTest.userCenter(), "gird_usercenter"), 3);
        assertEquals(Arrays.asList("首页", "刷新"), Host.texts(Host.view(more, "gird_usercenter_more")));
    }
}
