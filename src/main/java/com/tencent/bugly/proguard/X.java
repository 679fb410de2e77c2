package com.tencent.bugly.proguard;

import android.util.Log;

import java.util.Locale;

/** Log of the crash-report SDK; debug lines only when c is set. */
public class X {
    public static String b = "CrashReport";
    public static boolean c = false;

    private static String f(String format, Object... args) {
        if (format == null) {
            return "null";
        }
        return args == null || args.length == 0 ? format : String.format(Locale.US, format, args);
    }

    public static boolean e(String format, Object... args) {
        Log.e(b, f(format, args));
        return true;
    }

    public static boolean b(String format, Object... args) {
        Log.w(b, f(format, args));
        return true;
    }

    public static boolean c(String format, Object... args) {
        Log.i(b, f(format, args));
        return true;
    }

    public static boolean d(String format, Object... args) {
        if (c) {
            Log.d(b, f(format, args));
        }
        return c;
    }

    /** Logs the throwable in debug mode; false when it was not logged. */
    public static boolean b(Throwable t) {
        if (c) {
            Log.w(b, t);
        }
        return c;
    }
}
