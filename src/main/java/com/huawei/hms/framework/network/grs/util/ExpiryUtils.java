package com.huawei.hms.framework.network.grs.util;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;

public class ExpiryUtils {
    private static final String logTag = "";

    /**
     * check if the valid time is expired
     *
     * @param validTime valid time
     * @return true if expired and false if valid.
     */
    public static boolean isExpired(Long validTime) {
        if (validTime == null) {
            Logger.v(logTag,
                    StringDecoder.decode("")
                    .intern());
            return true;
        }

        try {
            long currentTime = System.currentTimeMillis();
            long duration = validTime - currentTime;

            if (duration < 0) {
                Logger.v(logTag,
                        StringDecoder.decode("")
                        .intern());
                return true;
            }

            Logger.v(logTag,
                    StringDecoder.decode("")
                    .intern());
            return false;
        } catch (NumberFormatException e) {
            Logger.v(logTag,
                    StringDecoder.decode("")
                    .intern());
        }
        return true;
    }

    /**
     * checks if the valid time lies before the current time plus period.
     *
     * @param validTime valid time
     * @param period time interval
     * @return true if expiring and false if valid.
     */
    public static boolean isExpiringWithin(Long validTime, long period) {

        if (validTime == null) {
            Logger.v(logTag,
                    StringDecoder.decode("")
                    .intern());
            return true;
        }

        try {
            long currentTime = System.currentTimeMillis();
            long timestamp = currentTime + period;
            long duration = validTime - timestamp;

            if (duration < 0) {
                return true;
            }

            Logger.v(logTag,
                    StringDecoder.decode("")
                    .intern());
            return false;
        } catch (NumberFormatException e) {
            Logger.v(logTag,
                    StringDecoder.decode("")
                    .intern());
        }
        return true;
    }
}
