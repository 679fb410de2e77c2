/*
 * Produces a hex MD5 digest of a string's UTF-8 bytes, and makes random ids by hashing a random
 * UUID joined with the nanosecond clock.
 */
package com.igexin.base.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

/** Hex MD5 digests and new random ids. */
public class HashUtil {
    public static String digest(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                // Each byte becomes two lowercase hex digits, so a digest is 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // A null text throws inside the try and also yields null.
            return null;
        }
    }

    public static String newId() {
        return digest(UUID.randomUUID().toString() + System.nanoTime());
    }
}
