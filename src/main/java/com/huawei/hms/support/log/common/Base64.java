package com.huawei.hms.support.log.common;

/**
 * Base64 decoding; throws IllegalArgumentException on bad input.
 */
public final class Base64 {
    private Base64() {
    }

    public static byte[] decode(String text) {
        return java.util.Base64.getMimeDecoder().decode(text);
    }
}
