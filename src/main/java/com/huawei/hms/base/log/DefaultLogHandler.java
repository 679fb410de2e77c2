/*
 * Writes each log line to the Android system log, then forwards init and println calls along a
 * chain of handlers linked through next.
 */
package com.huawei.hms.base.log;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

public class DefaultLogHandler implements LogHandler {
    public LogHandler next;

    @Override
    public void init(Context context, String tag) {
        LogHandler next = this.next;
        if (next != null) {
            next.init(context, tag);
        }
    }

    @Override
    public void println(String msg, int level, String subTag, String message) {
        // The system-log tag is a fixed prefix plus subTag; only next receives the formatted msg.
        Log.println(level, StringDecoder._se_v1("").intern() + subTag, message);

        LogHandler next = this.next;
        if (next != null) {
            next.println(msg, level, subTag, message);
        }
    }
}
