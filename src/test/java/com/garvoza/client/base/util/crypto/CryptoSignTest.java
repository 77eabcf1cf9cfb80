/*
 * Robolectric tests for SignUtil, which turns a map or a sequence of strings into a hex digest,
 * and for CryptoUtil, which encrypts and decrypts a string with a key and returns null on bad
 * input or a wrong key.
 */
package com.garvoza.client.base.util.crypto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class CryptoSignTest {

    @Test
    public void signDigestsSortedEntriesAndStringsInOrder() {
        // A LinkedHashMap keeps b before a, and the result must match the HashMap below, so sign
        // sorts the entries itself rather than relying on insertion order. The null-valued c is
        // left out.
        Map<String, String> ba = new LinkedHashMap<>();
        ba.put("b", "2");
        ba.put("a", "1");
        ba.put("c", null);
        // md5("a=1&b=2"): 排序, 跳过null值
        assertEquals("ed04c91cf6f6ab5a01a31c0295c5da34", SignUtil.sign(ba));
        Map<String, String> ab = new HashMap<>();
        ab.put("a", "1");
        ab.put("b", "2");
        assertEquals(SignUtil.sign(ba), SignUtil.sign(ab));
        assertEquals("187ef4436122d1cc2f40dc2b92f0eba0", SignUtil.sign("a", "b"));
        // Swapping the arguments changes the digest, so the strings are joined in call order, not
        // sorted.
        assertNotEquals(SignUtil.sign("a", "b"), SignUtil.sign("b", "a"));
    }

    @Test
    public void cryptoRoundTrip() {
        String secret = CryptoUtil.encrypt("13800000001", CryptoUtil.key);
        assertNotEquals("13800000001", secret);
        // The key fields are used interchangeably here. Equal ciphertext from two of them shows
        // that encryption gives the same output each time for the same key.
        assertEquals(secret, CryptoUtil.encrypt("13800000001", CryptoUtil.secretKey));
        assertEquals("13800000001", CryptoUtil.decrypt(secret, CryptoUtil.KEY));
        assertEquals("13800000001", CryptoUtil.decrypt(secret, CryptoUtil.DEFAULT_KEY));
        // A wrong key gives null instead of throwing, and null input to either call also gives
        // null.
        assertNull(CryptoUtil.decrypt(secret, "another key 1234"));
        assertNull(CryptoUtil.encrypt(null, CryptoUtil.key));
        assertNull(CryptoUtil.decrypt(null, CryptoUtil.key));
    }
}
