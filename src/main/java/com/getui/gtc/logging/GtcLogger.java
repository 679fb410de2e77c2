/*
 * Wraps one Logger bound to GtcProvider.context() behind static methods, so callers log without
 * holding an instance. The instance lives in GtcLoggerHolder and is built on first use. Its
 * constructor turns logcat output off and sets the tag, file property, filename suffix and stack
 * offset.
 */
package com.getui.gtc.logging;

import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.Logger;

public final class GtcLogger {

  public Logger logger = new Logger(GtcProvider.context());

  private GtcLogger() {
    // 同一个字符串同时用作全局 tag 和日志文件名后缀
    String tag = StringDecoder._se_v1("").intern();
    logger.setGlobalTag(tag);
    logger.setFileEnableProperty(StringDecoder._se_v1("").intern());
    logger.setLogcatEnable(false);
    logger.setLogFileNameSuffix(tag);
    logger.setStackOffset(1);
  }

  public static void debug(String msg) {
    GtcLoggerHolder.getInstance().logger.d(msg);
  }

  public static void warn(String msg) {
    GtcLoggerHolder.getInstance().logger.w(msg);
  }

  public static void warn(Throwable tr) {
    GtcLoggerHolder.getInstance().logger.w(tr);
  }

  public static void error(String msg) {
    GtcLoggerHolder.getInstance().logger.e(msg);
  }

  public static void error(Throwable tr) {
    GtcLoggerHolder.getInstance().logger.e(tr);
  }

  public static void fileLog(String msg) {
    // Writes only through filelog at VERBOSE level with no tag; fileError passes the throwable in
    // place of the message.
    GtcLoggerHolder.getInstance().logger.filelog(Log.VERBOSE, null, msg, null);
  }

  public static void fileError(Throwable tr) {
    GtcLoggerHolder.getInstance().logger.filelog(Log.VERBOSE, null, null, tr);
  }

  public static final class GtcLoggerHolder {

    private static GtcLogger instance = new GtcLogger();

    public static GtcLogger getInstance() {
      return instance;
    }
  }
}
