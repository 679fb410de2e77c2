/*
 * Makes random strings from a SecureRandom over a 62-character alphabet and converts between
 * strings and UTF-8 bytes, with null passing through unchanged either way.
 */
package com.xiaomi.push;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/** Text helpers: random strings and UTF-8 both ways. */
public class am {
    private static final String ALPHABET = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String a(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each character is picked uniformly; length 0 gives an empty string, while a negative
            // length throws from the StringBuilder constructor.
            sb.append(ALPHABET.charAt(RANDOM.nextInt(ALPHABET.length())));
        }
        return sb.toString();
    }

    public static String b(byte[] bytes) {
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    public static byte[] c(String text) {
        return text == null ? null : text.getBytes(StandardCharsets.UTF_8);
    }
}
