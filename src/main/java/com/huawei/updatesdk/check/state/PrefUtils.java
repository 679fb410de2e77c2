/*
 * Turns property values into strings or ints, falling back to the caller's default.
 */
package com.huawei.updatesdk.check.state;

/**
 * Typed reads of system properties.
 */
public final class PrefUtils {
    private PrefUtils() {
    }

    public static String getString(String key, String def) {
        return PropertyReader.get(key, def);
    }

    public static int getInt(String key, int def) {
        try {
            // Spaces are trimmed first, so " 12 " reads as 12, while non-numeric text gives def.
            return Integer.parseInt(PropertyReader.get(key, String.valueOf(def)).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
