package com.meizu.cloud.pushsdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Derives the per-client message token from the stored token. */
public class TokenUtils {
    /** MD5 of token and client name, hex; null when there is no token. */
    public static String buildMessageToken(String token, String clientName) {
        if (token == null) return null;
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest((token + clientName).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            return Base64.encodeToString((token + clientName).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        }
    }
}
