/*
 * Sends networking error messages to DebugLogger.e under the tag networking.
 */
package com.meizu.cloud.pushsdk.networking.common;

import com.meizu.cloud.pushinternal.DebugLogger;

/** Logs networking errors. */
public class ErrorLogger {
    public static void log(String message) {
        DebugLogger.e("networking", message);
    }
}
