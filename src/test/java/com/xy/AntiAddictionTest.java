/*
 * Verifies the notice that an account with no real name sees at login while the server's notice
 * switch is on: its title, coloured passages and button. Its two links must open the notice page
 * and the customer service screen. Closing it lets the game page load with a native token. The
 * static helpers colored, tapLink, text and minor are also used by the other anti-addiction tests
 * to read spans and to create under-age accounts.
 */
package com.xy;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.xy.common.xysdk.ui.XYAntiAddictionActivity;
import com.xy.common.xysdk.ui.XYServiceActivity;
import com.xy.common.xysdk.ui.XYUserAgreementPrivacyActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.XYServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 11: the anti-addiction notice for an account without real name, at login. */
@RunWith(RobolectricTestRunner.class)
public class AntiAddictionTest {
    /**
     * The coloured title that both minor notices start with.
     */
    static final String NOTICE = "《国家新闻出版署关于进一步严格管理切实防止未成年人沉迷网络游戏的通知》";

    @BeforeClass
    public static void server() throws Exception {
        Host.startServer();
    }

    /** The coloured ranges of the view's text, in order. */
    static List<String> colored(View view) {
        // The view's text must be a Spanned; plain text throws ClassCastException here.
        Spanned text = (Spanned) ((TextView) view).getText();
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        // Sorted by start offset so the list follows the text: spans starting at 12 and at 0 yield
        // the one at 0 first.
        Arrays.sort(spans, (a, b) -> text.getSpanStart(a) - text.getSpanStart(b));
        List<String> out = new ArrayList<>();
        for (ForegroundColorSpan span : spans) {
            out.add(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
        }
        return out;
    }

    /** Taps the view's one link; returns the linked text. */
    static String tapLink(View view) {
        Spanned text = (Spanned) ((TextView) view).getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // Exactly one clickable span is required, so zero or two links fail here instead of
        // tapping the wrong one.
        assertEquals(1, links.length);
        // Calls the span's onClick directly, with the view as a touch would pass it.
        links[0].onClick(view);
        return text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString();
    }

    static String text(Activity activity, String id) {
        return Host.<TextView>view(activity, id).getText().toString();
    }

    /** A server account whose ID says it is the given age. */
    static XYServer.Account minor(String name, int age) {
        XYServer.Account account = Host.server.addAccount(name, "secret01");
        account.realname = "王小明";
        // minusDays(1) puts the birthday one day in the past, so the ID gives exactly the age
        // asked: 12 means the holder turned 12 yesterday.
        account.realcard = RealNameTest.idNumber(LocalDate.now().minusYears(age).minusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE));
        return account;
    }

    @Test
    public void unverifiedNoticeLinksAndClose() throws Exception {
        // Turns on the server's notice for accounts without a real name before this login.
        Host.server.realNameNotice = true;
        Host.server.addAccount("notice01", "secret01");
        final Activity main = RealNameTest.login("notice01", "secret01");
        Activity notice = RealNameTest.until(XYAntiAddictionActivity.class);
        assertEquals("温馨提示", text(notice, "xyyou_tv_title"));
        assertEquals(Arrays.asList("《关于防止未成年人沉迷网络游戏的通知》", "使用真实有效身份信息进行实名注册"), colored(Host.view(notice, "xyyou_tv_realname")));
        assertEquals(Arrays.asList("咨询客服"), colored(Host.view(notice, "xyyou_tv_explain")));
        assertEquals("立即实名", text(notice, "xyyou_bt_realname"));

        assertEquals("《关于防止未成年人沉迷网络游戏的通知》", tapLink(Host.view(notice, "xyyou_tv_realname")));
        Activity page = RealNameTest.until(XYUserAgreementPrivacyActivity.class);
        assertEquals("通知详情", text(page, "xyyou_tv_useragreementprivacytitle"));
        page.finish();
        assertEquals("咨询客服", tapLink(Host.view(notice, "xyyou_tv_explain")));
        // The service screen is only checked to open; finishing it returns to the notice.
        RealNameTest.until(XYServiceActivity.class).finish();

        Host.view(notice, "xyyou_iv_close").performClick();
        // The wait lasts while the game URL is null or still lacks native_token; the token shows
        // the game page received the session after the close.
        RealNameTest.until(() -> RealNameTest.gameUrl(main) != null && RealNameTest.gameUrl(main).contains("native_token"));
        assertTrue(notice.isFinishing());
    }
}
