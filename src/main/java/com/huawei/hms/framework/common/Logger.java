/*
 * Thin logging front end over android.util.Log: every method ends in Log.println with a fixed
 * priority, and the printf-style overloads format their arguments first. Formatting never throws
 * to the caller; a bad pattern or mismatched arguments cause the pattern text to be logged
 * unchanged. The Throwable overloads append the stack trace on a new line after the message.
 */
package com.huawei.hms.framework.common;

import android.util.Log;

/**
 * Network kit log facade over android.util.Log.
 */
public final class Logger {
    private Logger() {
    }

    /**
     * String.valueOf turns a null message into the text "null" instead of failing.
     */
    private static void println(int priority, String tag, Object msg) {
        Log.println(priority, tag, String.valueOf(msg));
    }

    private static String format(String format, Object... args) {
        try {
            // Example: format("%d", "x") throws IllegalFormatConversionException, so "%d" itself
            // is what gets logged.
            return String.format(format, args);
        } catch (RuntimeException e) {
            return format;
        }
    }

    public static void v(String tag, Object msg) {
        println(Log.VERBOSE, tag, msg);
    }

    public static void v(String tag, String format, Object... args) {
        println(Log.VERBOSE, tag, format(format, args));
    }

    public static void d(String tag, Object msg) {
        println(Log.DEBUG, tag, msg);
    }

    public static void d(String tag, String format, Object... args) {
        println(Log.DEBUG, tag, format(format, args));
    }

    public static void i(String tag, Object msg) {
        println(Log.INFO, tag, msg);
    }

    public static void i(String tag, String format, Object... args) {
        println(Log.INFO, tag, format(format, args));
    }

    public static void w(String tag, Object msg) {
        println(Log.WARN, tag, msg);
    }

    public static void w(String tag, String format, Object... args) {
        println(Log.WARN, tag, format(format, args));
    }

    /**
     * A call such as w(tag, "text", ioException) resolves to this overload rather than the varargs
     * one, because it matches without varargs, so the exception is printed as a stack trace
     * instead of being passed as a format argument.
     */
    public static void w(String tag, String msg, Throwable e) {
        println(Log.WARN, tag, msg + '\n' + Log.getStackTraceString(e));
    }

    public static void e(String tag, Object msg) {
        println(Log.ERROR, tag, msg);
    }

    public static void e(String tag, String format, Object... args) {
        println(Log.ERROR, tag, format(format, args));
    }

    public static void e(String tag, String msg, Throwable e) {
        println(Log.ERROR, tag, msg + '\n' + Log.getStackTraceString(e));
    }
}
