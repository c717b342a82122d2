/*
 * Encrypts and decrypts strings with AES in CBC mode. Both directions build the cipher the same
 * way, so decrypt needs the same key and IV strings that encrypt used. Plain text is UTF-8 and
 * cipher text is Base64.
 */
package com.xy.common.xysdk.util;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 账号文件加解密: AES/CBC/PKCS5Padding, key bytes from the key string, the IV string padded with
 * zero bytes to 16, cipher text as Base64.
 */
public class CryptoUtils {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    public static String encrypt(String content, String key, String iv) throws Exception {
        Cipher cipher = cipher(Cipher.ENCRYPT_MODE, key, iv);
        byte[] out = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
        return java.util.Base64.getEncoder().encodeToString(out);
    }

    public static String decrypt(String content, String key, String iv) throws Exception {
        Cipher cipher = cipher(Cipher.DECRYPT_MODE, key, iv);
        // Invalid Base64, or padding that does not check out after decryption, throws to the
        // caller.
        byte[] out = cipher.doFinal(java.util.Base64.getDecoder().decode(content));
        return new String(out, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key, String iv) throws Exception {
        // Key and IV bytes are cut or zero-padded to 16, giving AES-128: a 10-byte key gets 6 zero
        // bytes appended, and a 20-byte key keeps only its first 16 bytes.
        byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16);
        byte[] ivBytes = Arrays.copyOf(iv.getBytes(StandardCharsets.UTF_8), 16);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(ivBytes));
        return cipher;
    }
}
