/*
 * Formats a line with String.format and logs it at debug level through DebugLogger.
 */
package com.meizu.cloud.pushsdk.client.utils;

import com.meizu.cloud.pushinternal.DebugLogger;

/** Tracker log lines with format arguments. */
public class Logger {
    public static void log(String tag, String format, Object[] args) {
        String text;
        try {
            text = String.format(format, args);
        } catch (RuntimeException e) {
            // If the format and the arguments do not match, the raw format string is logged
            // instead.
            text = format;
        }
        DebugLogger.d(tag, text);
    }
}
