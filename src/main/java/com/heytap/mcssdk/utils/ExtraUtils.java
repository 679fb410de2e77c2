/*
 * Maps null to the empty string and returns any other value unchanged.
 */
package com.heytap.mcssdk.utils;

public final class ExtraUtils {
    public static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
