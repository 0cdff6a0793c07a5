/*
 * Converts between bytes and Base64 text without line breaks, makes random 16-byte keys, and runs
 * RC4 with a combined key: the random bytes followed by the bytes of a string. RC4 XORs the data
 * with a keystream, so decrypt is the same operation as encrypt. A stored value reads back only
 * with both the same random key and the same string.
 */
package com.baidu.mobads.appoffers;

import android.util.Base64;

import java.security.SecureRandom;

/**
 * The points store's data format: Base64 text, and RC4 keyed by a random key followed by the
 * package string.
 */
class CryptoUtil {

    static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }

    static byte[] newKey() {
        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        return key;
    }

    static String keyToString(byte[] key) {
        return encode(key);
    }

    static byte[] keyFromString(String text) {
        return decode(text);
    }

    /**
     * The string's bytes come from the platform default charset. A 16-byte key plus the string
     * gives k its length, so k is never empty when rc4Key comes from newKey.
     */
    static byte[] encrypt(byte[] data, String key, byte[] rc4Key) {
        byte[] pkg = key.getBytes();
        byte[] k = new byte[rc4Key.length + pkg.length];
        System.arraycopy(rc4Key, 0, k, 0, rc4Key.length);
        System.arraycopy(pkg, 0, k, rc4Key.length, pkg.length);
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        // Key scheduling shuffles the identity permutation in s by cycling through k. For example,
        // with 20 key bytes, i = 25 uses k[5].
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (k[i % k.length] & 0xFF)) & 0xFF;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
        }
        byte[] out = new byte[data.length];
        // Each output byte advances i and j, swaps two entries of s, and XORs the data byte with
        // the entry at their sum. The output is as long as the input, and empty data gives an
        // empty array.
        for (int n = 0, i = 0, j = 0; n < data.length; n++) {
            i = (i + 1) & 0xFF;
            j = (j + s[i]) & 0xFF;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
            out[n] = (byte) (data[n] ^ s[(s[i] + s[j]) & 0xFF]);
        }
        return out;
    }

    static byte[] decrypt(byte[] data, String key, byte[] rc4Key) {
        return encrypt(data, key, rc4Key);
    }
}
