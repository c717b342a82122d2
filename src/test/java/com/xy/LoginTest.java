package com.xy;

import android.app.Activity;
import android.net.Uri;

import com.xy.common.xysdk.ui.XYSdk2;
import com.xy.common.xysdk.widget.AccountStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.XYServer;

import static org.junit.Assert.assertEquals;

/** Job 3: account and password login loads the game with the server's token. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @BeforeClass
    public static void server() throws Exception {
        Host.startServer();
    }

    @Test
    public void accountLoginLoadsTheGame() {
        XYServer.Account account = Host.server.addAccount("player01", "secret01");
        Activity main = Host.login("player01", "secret01");
        Uri game = Uri.parse(Host.gameUrl(main));
        assertEquals(account.uid, game.getQueryParameter("native_uid"));
        assertEquals(XYSdk2.userInfo.token, game.getQueryParameter("native_token"));
        assertEquals("player01", new AccountStore(main).loadAccounts().get(0).getAccount());
    }
}
