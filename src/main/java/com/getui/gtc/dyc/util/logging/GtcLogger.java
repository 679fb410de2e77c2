/*
 * Wraps one shared Logger set up for this SDK and exposes static helpers that forward error and
 * warning messages or throwables to it. The instance is created the first time InstanceHolder is
 * used, and the constructor reads GtcProvider.context(), so a context must be available before the
 * first log call. Logcat output is switched off, and the global tag, file-enable property and
 * file-name suffix come from decoded constants.
 */
package com.getui.gtc.dyc.util.logging;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.Logger;

public class GtcLogger {

    private Logger logger;

    public static class InstanceHolder {
        /**
         * Class initialization runs once, so concurrent first calls share one instance without
         * locking.
         */
        private static GtcLogger instance = new GtcLogger();

        public static GtcLogger getInstance() {
            return instance;
        }
    }

    private GtcLogger() {
        logger = new Logger(GtcProvider.context());
        logger.setGlobalTag(StringDecoder._se_v1("").intern());
        logger.setFileEnableProperty(StringDecoder._se_v1("").intern());
        logger.setLogcatEnable(false);
        logger.setLogFileNameSuffix(StringDecoder._se_v1("").intern());
        logger.setStackOffset(1);
    }

    public static Logger getLogger() {
        return GtcLogger.InstanceHolder.getInstance().logger;
    }

    public static void logError(String message) {
        GtcLogger.InstanceHolder.getInstance().logger.e(message);
    }

    public static void logWarning(Throwable throwable) {
        GtcLogger.InstanceHolder.getInstance().logger.w(throwable);
    }

    public static void logError(Throwable throwable) {
        GtcLogger.InstanceHolder.getInstance().logger.e(throwable);
    }
}
