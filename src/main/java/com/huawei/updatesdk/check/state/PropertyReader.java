/*
 * Wraps SystemProperties.get so that a runtime failure of the call returns the caller's default.
 */
package com.huawei.updatesdk.check.state;

import android.os.SystemProperties;

/**
 * Reads system properties.
 */
public final class PropertyReader {
    private PropertyReader() {
    }

    public static String get(String key, String def) {
        try {
            return SystemProperties.get(key, def);
        } catch (RuntimeException e) {
            return def;
        }
    }
}
