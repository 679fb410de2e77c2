/*
 * Builds a signature for request parameters: it joins name=value pairs in the map's iteration
 * order, appends the key, and returns the MD5 digest as lowercase hex, two digits per byte.
 */
package com.meizu.cloud.pushsdk.platform;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;

/** Signs request parameters: MD5 (hex) of "name=value" pairs in their order, followed by the secret key. */
public class ParamSigner {
    public static String sign(Map<String, String> params, String key) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Pairs get no separator, so {a=1, b=2} with key k hashes "a=1b=2k". A null value
            // appends "null", and a different iteration order gives a different signature.
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        sb.append(key);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
