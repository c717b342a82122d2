/*
 * Round-trips both directions: a request URL from AESencryption is cut at fixed offsets into key t
 * and cipher o and decrypted, and a JSON reply is encrypted and decrypted with one 10-character
 * key.
 */
package com.xy.common.xysdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.net.URLDecoder;

/** The wire format: what AESencryption puts in t/o comes back through AESdecrypt. */
public class StringUtilsTest {

    @Test
    public void requestRoundTrip() throws Exception {
        StringUtils.appid = "1001";
        String base = "https://sdk.example/sdkv3/account/login";
        String url = StringUtils.AESencryption(null, new StringBuilder("&uid=7&token=a=b c"), base);

        // The fixed offsets XYJsonCallback reads: "?t=" + 10 chars + "&o=" + cipher.
        assertTrue(url.startsWith(base + "?t="));
        // With this 39-character base, t is characters 42 to 51, "&o=" is 52 to 54 and the cipher
        // starts at 55.
        String t = url.substring(base.length() + 3, base.length() + 13);
        assertTrue(t.matches("[A-Za-z0-9]{10}"));
        assertEquals("&o=", url.substring(base.length() + 13, base.length() + 16));
        String o = URLDecoder.decode(url.substring(base.length() + 16), "UTF-8");

        String plain = StringUtils.AESdecrypt(o, t);
        assertTrue(plain, plain.startsWith("&appid=1001&"));
        // The value a=b c checks that an equals sign and a space inside a parameter survive
        // encoding and decoding.
        assertTrue(plain, plain.endsWith("&uid=7&token=a=b c"));
    }

    @Test
    public void replyRoundTrip() {
        String json = "{\"id\":\"7\",\"name\":\"测试\"}";
        assertEquals(json, StringUtils.AESdecrypt(StringUtils.AESencrypt(json, "Ab3dE5gH9k"), "Ab3dE5gH9k"));
    }
}
