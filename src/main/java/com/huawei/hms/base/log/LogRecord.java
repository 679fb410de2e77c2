/*
 * Captures one log entry. The constructor stamps the time, process, thread and the caller's file
 * and line, callers then append text to content, and the write and build methods render it. The
 * header is bracketed metadata and the message is a leading space followed by content; toString
 * joins both. Because caller info is read from the stack at a fixed depth, the depth passed in
 * must match how many frames lie between the logging call and captureCallerInfo.
 */
package com.huawei.hms.base.log;

import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Record of a single log entry: header information and content.
 */
public class LogRecord {
    /**
     * Index into the current thread's stack trace of the frame reported as the log's caller.
     */
    public int stackDepth;

    /**
     * Stays null, and lineNumber stays 0, when the stack is not deeper than stackDepth.
     */
    public String fileName;

    public int lineNumber;

    public int pid;

    public long timestamp = 0;

    public long threadId = 0;

    public String subTag = StringDecoder._se_v1("").intern();

    public String loggerTag;

    public int level;

    public final StringBuilder content = new StringBuilder();

    public LogRecord(int stackDepth, String loggerTag, int level, String subTag) {
        this.stackDepth = stackDepth;
        this.loggerTag = loggerTag;
        this.level = level;

        // A null subTag keeps the default value, so the header never prints null here.
        if (subTag != null) {
            this.subTag = subTag;
        }

        // Must run after stackDepth is set, since it reads that field to pick the caller frame.
        captureCallerInfo();
    }

    /**
     * Maps the four android.util.Log levels to labels; any other level, such as Log.VERBOSE (2),
     * is rendered as its number, here "2".
     */
    public static String levelName(int level) {
        switch (level) {
            case Log.DEBUG:
                return StringDecoder._se_v1("").intern();
            case Log.INFO:
                return StringDecoder._se_v1("").intern();
            case Log.WARN:
                return StringDecoder._se_v1("").intern();
            case Log.ERROR:
                return StringDecoder._se_v1("").intern();
            default:
                return String.valueOf(level);
        }
    }

    /**
     * Append value to content. Using {@link StringBuilder#append(Object)}.
     *
     * @param value The value is appended to content.
     * @param <T> Generics the type of value.
     * @return current logRecord instance.
     */
    public <T> LogRecord appendValue(T value) {
        content.append(value);

        return this;
    }

    public LogRecord appendThrowable(Throwable tr) {
        // The newline separates the stack trace from any content appended earlier.
        appendValue('\n').appendValue(Log.getStackTraceString(tr));

        return this;
    }

    /**
     * Get the content of the log.
     *
     * @return Single log content.
     */
    public String buildMessage() {
        StringBuilder result = new StringBuilder();

        writeMessage(result);

        return result.toString();
    }

    public final StringBuilder writeMessage(StringBuilder result) {
        // The leading space separates the message from the header's closing bracket when both are
        // written to one builder, as toString does.
        result.append(' ');
        result.append(content.toString());

        return result;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();

        writeHeader(result);
        writeMessage(result);

        return result.toString();
    }

    public final LogRecord captureCallerInfo() {
        timestamp = System.currentTimeMillis();

        Thread thread = Thread.currentThread();

        threadId = thread.getId();

        pid = android.os.Process.myPid();

        StackTraceElement[] stackElements = thread.getStackTrace();
        // Guards the array index; a shallow stack leaves fileName and lineNumber at their
        // defaults.
        if (stackElements.length > stackDepth) {
            StackTraceElement element = stackElements[stackDepth];

            fileName = element.getFileName();
            lineNumber = element.getLineNumber();
        }

        return this;
    }

    /**
     * Writes the header of the log.
     *
     * @param result The builder the header is written to.
     * @return The same builder.
     */
    public final StringBuilder writeHeader(StringBuilder result) {
        Locale locale = Locale.getDefault();
        String timeFormat = StringDecoder._se_v1("").intern();
        // A new formatter is built on each call, so no formatter instance is shared between calls.
        SimpleDateFormat timeFormatter = new SimpleDateFormat(timeFormat, locale);

        // Header layout: [time level/subTag/loggerTag pid:threadId fileName:lineNumber].
        result.append('[');
        // timestamp holds milliseconds since the epoch from captureCallerInfo; format(Object)
        // accepts the boxed long.
        result.append(timeFormatter.format(timestamp));
        result.append(' ');

        String level = levelName(this.level);
        result.append(level);
        result.append('/');
        result.append(subTag);
        result.append('/');
        result.append(loggerTag);

        result.append(' ');
        result.append(pid);
        result.append(':');
        result.append(threadId);
        result.append(' ');
        result.append(fileName);
        result.append(':');
        result.append(lineNumber);
        result.append(']');

        return result;
    }

    public String buildHeader() {
        StringBuilder result = new StringBuilder();

        writeHeader(result);

        return result.toString();
    }
}
