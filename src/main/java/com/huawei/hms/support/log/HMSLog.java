package com.huawei.hms.support.log;

import android.util.Log;

import com.huawei.hms.base.log.Logger2;

/**
 * Static log facade over one {@link Logger2}.
 */
public class HMSLog {
    private static final Logger2 LOGGER = new Logger2();

    public static void e(String tag, String msg) {
        LOGGER.log(Log.ERROR, tag, msg);
    }
}
