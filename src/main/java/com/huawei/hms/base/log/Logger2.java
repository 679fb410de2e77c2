package com.huawei.hms.base.log;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

/**
 * Logger2 creates a record for each log entry and passes it to the log handler.
 * This class uses the code style of {@link android.util.Log}.
 */
public class Logger2 {
    public static final LogHandler handler = new DefaultLogHandler();

    public String tag;

    public int level = Log.INFO;

    /**
     * Creates the record of the log entry and hands it to the handler if the level is loggable.
     */
    public void log(int level, String subTag, String message) {
        if (isLoggable(level)) {
            LogRecord record = createRecord(level, subTag, message, null);
            handler.println(record.buildHeader() + record.buildMessage(), level, subTag, message);
        }
    }

    public final LogRecord createRecord(int level, String subTag, String message, Throwable tr) {
        // 8 is the stack depth of the original logging call.
        LogRecord record = new LogRecord(8, tag, level, subTag);
        record.appendValue(message);
        record.appendThrowable(tr);

        return record;
    }

    public void init(Context context, int level, String tag) {
        this.level = level;
        this.tag = tag;
        handler.init(context, StringDecoder._se_v1("").intern());
    }

    public void info(String subTag, String message) {
        LogRecord record = createRecord(Log.INFO, subTag, message, null);
        handler.println((record.buildHeader() + "\n" + record.buildMessage()), Log.INFO, subTag,
                message);
    }

    public boolean isLoggable(int level) {
        return level >= this.level;
    }

    public void logWithThrowable(int level, String subTag, String msg, Throwable tr) {
        if (isLoggable(level)) {
            LogRecord record = createRecord(level, subTag, msg, tr);
            handler.println((record.buildHeader() + record.buildMessage()), level, subTag,
                    msg + "\n" + Log.getStackTraceString(tr));
        }
    }
}
