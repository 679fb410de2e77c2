/*
 * Wraps one shared Logger from the base library behind static debug, warn and error calls. The
 * private constructor builds and configures that Logger once, when the nested Holder class is
 * first initialized. Every static method reaches it through Holder.getInstance(), so the first
 * logging call triggers the setup. The setup turns Logcat output off and sets a global tag, a
 * property that governs file logging, a log-file name suffix and a stack offset.
 */
package com.getui.gtc.dim.util;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.Logger;

/**
 * 日志工具类
 */

public final class DimLogger {

    private Logger logger;

    /**
     * Runs only from Holder's static initializer, so GtcProvider.context() must already return a
     * usable context by the first logging call.
     */
    private DimLogger() {
        logger = new Logger(GtcProvider.context());

        // 全局TAG
        logger.setGlobalTag(StringDecoder._se_v1("").intern());

        // 系统控制是否开启LOG的属性
        logger.setFileEnableProperty(StringDecoder._se_v1("")
                .intern());

        // 不开启LogCat输出
        logger.setLogcatEnable(false);

        // 日志文件后缀
        logger.setLogFileNameSuffix(StringDecoder._se_v1("").intern());

        // 设置日志堆栈偏移值
        logger.setStackOffset(1);
    }

    public static void debug(String content) {
        // Each static method goes through the Holder, so no caller ever touches the constructor
        // directly.
        Holder.getInstance().logger.d(content);
    }

    public static void warn(Throwable tr) {
        Holder.getInstance().logger.w(tr);
    }

    public static void warn(String content) {
        Holder.getInstance().logger.w(content);
    }

    public static void error(Throwable tr) {
        Holder.getInstance().logger.e(tr);
    }

    /**
     * 使用内部类单例模式（静态内部类）
     * 在DimLogger第一次被加载时，并不会立即加载Holder初始化instance单例
     * 而是在调用getInstance()，第一次初始化Holder时，instance被创建，
     * 因此来延迟instance初始化
     */
    public static final class Holder {
        /**
         * Class initialization runs this once and the JVM serializes it across threads, so
         * concurrent first calls share one instance.
         */
        private static DimLogger INSTANCE = new DimLogger();

        public static DimLogger getInstance() {
            return INSTANCE;
        }
    }
}
