package com.huawei.hms.base.log;

import android.content.Context;

/**
 * Receives each formatted log record; handlers can be chained.
 */
public interface LogHandler {
    void init(Context context, String tag);

    void println(String msg, int level, String subTag, String message);
}
