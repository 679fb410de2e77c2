/*
 * Sends each log call to logcat while that is enabled, then offers the same call to a file
 * controller. The file controller and its formatter are built on the first file call that has a
 * context. The controller itself decides, from the property's config, whether the line is kept.
 */
package com.getui.gtc.base.log;

import android.content.Context;
import android.util.Log;

import com.getui.gtc.base.log.config.PropertyLogController;
import com.getui.gtc.base.log.file.FileLogDestination;
import com.getui.gtc.base.log.format.DetailedLogFormatter;

/** Area logger: logcat (if enabled) and the encrypted log file (if the property file enables it). */
public class Logger {

  private final Context context;
  private String globalTag = "";
  private String fileEnableProperty = "";
  private boolean logcatEnable = true;
  private String logFileNameSuffix = "";
  private int stackOffset;
  private PropertyLogController fileController;

  public Logger(Context context) {
    this.context = context;
  }

  public void setGlobalTag(String tag) { globalTag = tag; }

  /**
   * Dropping the controller makes the next file call build a new one and load its config under the
   * new property name.
   */
  public void setFileEnableProperty(String property) { fileEnableProperty = property; fileController = null; }

  public void setLogcatEnable(boolean enable) { logcatEnable = enable; }

  public void setLogFileNameSuffix(String suffix) { logFileNameSuffix = suffix; }

  public void setStackOffset(int offset) { stackOffset = offset; }

  public void d(String msg) { log(Log.DEBUG, msg, null); }

  public void w(String msg) { log(Log.WARN, msg, null); }

  public void w(Throwable tr) { log(Log.WARN, null, tr); }

  public void e(String msg) { log(Log.ERROR, msg, null); }

  public void e(Throwable tr) { log(Log.ERROR, null, tr); }

  public void e(String msg, Throwable tr) { log(Log.ERROR, msg, tr); }

  /**
   * Logcat shows the message, or the throwable's stack trace only when there is no message. The
   * file path always gets both.
   */
  private void log(int priority, String msg, Throwable tr) {
    if (logcatEnable) {
      Log.println(priority, globalTag, msg != null ? msg : Log.getStackTraceString(tr));
    }
    filelog(priority, globalTag, msg, tr);
  }

  public void filelog(int priority, String tag, String msg, Throwable tr) {
    if (context == null) {
      return;
    }
    // The controller is built lazily, so one can be made before the property name is set; changing
    // the property rebuilds it.
    if (fileController == null) {
      FileLogDestination destination = new FileLogDestination(context);
      fileController = new PropertyLogController(context, new DetailedLogFormatter(context, destination));
      fileController.loadConfig(fileEnableProperty);
    }
    // The filter sees the tag as given, which may be null, while the line itself is written under
    // the global tag in that case.
    if (fileController.isLoggable(priority, tag)) {
      fileController.log(priority, tag == null ? globalTag : tag, msg, tr);
    }
  }
}
