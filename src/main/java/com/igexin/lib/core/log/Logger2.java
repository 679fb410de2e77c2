/*
 * Writes timestamped SDK log lines to a file-backed Logger and can mirror tagged messages to
 * Android's Log. log checks the enabled flag or an unexpired debug window, builds the file logger
 * once from the app context, formats the message and prefixes it with a per-thread date format.
 * The Logcat helpers print only when enabled is set, and the debug and info helpers skip tags in
 * IGNORED_TAGS.
 */
package com.igexin.lib.core.log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.api.Logger;
import com.igexin.base.util.InvokeUtil;
import com.igexin.push.check.FileStore;
import com.igexin.push.core.AppContext;
import com.igexin.push.core.PushConfig;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Logger2 {
    public static final String EMPTY = "";
    public static boolean enabled;
    /**
     * Set once initLogger succeeds; it stays false when no context is found, so the next log call
     * tries again.
     */
    private static boolean initialized;
    private static Logger logger;
    /**
     * Tags whose debug and info messages never reach Logcat; warn and error do not check this
     * list.
     */
    private static final List<String> IGNORED_TAGS = new ArrayList<>();

    static {
        IGNORED_TAGS.add(StringDecoder._se_v1("").intern());
        IGNORED_TAGS.add(StringDecoder._se_v1("").intern());
        IGNORED_TAGS.add(StringDecoder._se_v1("").intern());
    }

    public static void disable() {
        if (logger != null) {
            logger.enableLog(false);
        }
    }

    private static void debug(String tag, String message) {
        if (enabled && tag != null && !IGNORED_TAGS.contains(tag)) {
            Log.d(tag, message);
        }
    }

    // Writes to the file logger when logging is enabled or a debug window is still open.
    public static void log(String message, Object... args) {
        // Example: with enabled false, a debugExpireTime one minute ahead still logs, while one in
        // the past does not.
        if (enabled || (PushConfig.debugEnabled && PushConfig.debugExpireTime >= System.currentTimeMillis())) {
            if (!initialized) {
                // Double-checked so that only one thread builds the logger.
                synchronized (Logger2.class) {
                    if (!initialized) {
                        initialized = initLogger();
                    }
                }
            }
            // Still null when initialization found no context; the line is dropped.
            if (logger == null) {
                return;
            }
            // Formatting only when arguments are given keeps a literal percent sign in a plain
            // message from being parsed.
            if (args.length > 0) {
                message = String.format(message, args);
            }
            logger.log(DATE_FORMAT.get().format(new Date()) + StringDecoder._se_v1("").intern() + message);
        }
    }

    public static void reset() {
    }

    private static void info(String tag, String message) {
        if (enabled && tag != null && !IGNORED_TAGS.contains(tag)) {
            Log.i(tag, message);
        }
    }

    private static boolean initLogger() {
        Context context = AppContext.context;
        if (context == null) {
            // Falls back to InvokeUtil when AppContext has no context; without either, no logger
            // is built.
            context = InvokeUtil.findAppContext();
            if (context == null) {
                return false;
            }
        }
        logger = new Logger.Builder().setPath(FileStore.getExternalDirPath(context) + context.getPackageName() + StringDecoder._se_v1("").intern()).enableLog(true).build();
        return true;
    }

    private static void warn(String tag, String message) {
        if (enabled) {
            Log.w(tag, message);
        }
    }

    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance.
     */
    private static final ThreadLocal<DateFormat> DATE_FORMAT = new ThreadLocal<DateFormat>() {
        @Override
        @SuppressLint("SimpleDateFormat")
        public final DateFormat initialValue() {
            return new SimpleDateFormat(StringDecoder._se_v1("").intern());
        }
    };

    private static void verbose(String tag, String message) {
        log(tag, new Object[0]);
    }

    private static void error(String tag, String message) {
        if (enabled) {
            Log.e(tag, message);
        }
    }
}
