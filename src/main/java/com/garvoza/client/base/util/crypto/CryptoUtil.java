/*
 * Encrypts and decrypts text with AES/ECB/PKCS5Padding and exchanges the ciphertext as unwrapped
 * Base64 text. Both directions build a fresh Cipher through cipher(), which derives a 16-byte key
 * from the given string. Both return null instead of throwing on a cipher error.
 */
package com.garvoza.client.base.util.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密, 密文为Base64文字. 输入为null时返回null.
 */
public class CryptoUtil {

    /** 本App唯一的密钥; KEY, key, secretKey是它的别名 */
    public static final String DEFAULT_KEY = "Garvoza#Passengr";
    public static final String KEY = DEFAULT_KEY;
    public static final String key = DEFAULT_KEY;
    public static final String secretKey = DEFAULT_KEY;

    public static String encrypt(String text, String key) {
        if (text == null) {
            return null;
        }
        try {
            // Text is encoded as UTF-8 before encryption, and NO_WRAP keeps the Base64 output on
            // one line without line breaks.
            byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    /**
     * 不是用这个密钥加密的文字返回null
     */
    public static String decrypt(String text, String key) {
        if (text == null) {
            return null;
        }
        try {
            // Malformed Base64 makes decode throw IllegalArgumentException, and a mismatched key
            // usually fails the padding check with a GeneralSecurityException; both cases return
            // null.
            byte[] out = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text, Base64.NO_WRAP));
            return new String(out, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    /** 密钥取UTF-8字节的前16个(不足补0), 即AES-128 */
    private static Cipher cipher(int mode, String key) throws GeneralSecurityException {
        // copyOf truncates a longer key and pads a shorter one with zero bytes. For example, a
        // 20-byte key keeps only its first 16 bytes, and a 10-byte key gets 6 zero bytes appended.
        byte[] raw = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(raw, "AES"));
        return cipher;
    }
}
