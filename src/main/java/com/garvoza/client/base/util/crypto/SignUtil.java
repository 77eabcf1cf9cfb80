/*
 * Builds request signatures as lowercase hexadecimal MD5 digests of UTF-8 text, made either from
 * sorted key=value parameters or from parts joined in the given order.
 */
package com.garvoza.client.base.util.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求签名: MD5的十六进制小写文字
 */
public class SignUtil {

    /**
     * 按键名排序后拼成 k1=v1&k2=v2 再签名. 值为null的项不参与(请求里也不会带上它).
     */
    public static String sign(Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        // The TreeMap copy sorts keys in natural String order without changing the caller's map,
        // and a null key would make it throw. For {b=2, a=1, c=null} the signed text is a=1&b=2.
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (e.getValue() == null) {
                continue;
            }
            // The separator goes only between included entries, so a skipped null value leaves no
            // stray '&'.
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(e.getKey()).append('=').append(e.getValue());
        }
        return md5(text.toString());
    }

    /**
     * 按给定的顺序把各段文字直接连起来再签名
     */
    public static String sign(String... parts) {
        StringBuilder text = new StringBuilder();
        for (String part : parts) {
            text.append(part);
        }
        return md5(text.toString());
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Each byte becomes exactly two hex digits, negative bytes included, so the
                // 16-byte digest gives 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide MD5, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
