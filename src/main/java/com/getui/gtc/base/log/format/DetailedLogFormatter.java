/*
 * Builds one detailed log line per call and hands it to a wrapped destination. log joins a
 * timestamp, the process id, and the process name cached at construction. Then come a level label,
 * a tag joined with the calling method found by stack index, and the text from formatMessage.
 * formatMessage adds any stack trace, pretty-prints JSON-looking text and appends the caller's
 * class and line. Decoded strings supply the date pattern, separators and labels, and the public
 * tag and stackDepth are read again on every call.
 */
package com.getui.gtc.base.log.format;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.log.ILogDestination;
import com.getui.gtc.base.log.ILogFormatter;
import com.getui.gtc.base.log.util.LogDestinations;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DetailedLogFormatter implements ILogFormatter {

  /**
   * Index into the current thread's stack trace that picks the caller frame; adding or removing a
   * wrapper between user code and log shifts which frame is named.
   */
  public int stackDepth;
  public String tag;

  private ILogDestination destination;
  private SimpleDateFormat dateFormat;
  private String processName;

  /**
   * The process name is looked up once here, through the application context, so log does no
   * process search per call; a null context throws NullPointerException.
   */
  public DetailedLogFormatter(Context context, ILogDestination destination) {
    this.dateFormat = new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault());
    this.tag = "";
    this.processName = "";
    this.stackDepth = 8;

    this.destination = LogDestinations.wrap(destination);
    this.processName = getProcessName(context.getApplicationContext());
  }

  @Override
  public void log(int priority, String tag, String message, Throwable throwable) {
    // A non-empty tag argument wins; otherwise the instance tag is used if set; with neither, only
    // the caller method appears, e.g. argument empty and this.tag "Push" gives "Push", a decoded
    // separator, then the method.
    final String logMessage =
        dateFormat.format(new Date())
            + StringDecoder._se_v1("").intern()
            + android.os.Process.myPid()
            + StringDecoder._se_v1("").intern()
            + processName
            + StringDecoder._se_v1("").intern()
            + levelToString(priority)
            + StringDecoder._se_v1("").intern()
            + (TextUtils.isEmpty(tag) ? ((TextUtils.isEmpty(this.tag) ? "" : this.tag + StringDecoder._se_v1("").intern()) + getCallerMethod()) : tag + StringDecoder._se_v1("").intern() + getCallerMethod())
            + StringDecoder._se_v1("").intern()
            + formatMessage(message, throwable);
    // The destination gets the original tag argument, not the composed one, and the decoded suffix
    // is added only when the line lacks it, so it never ends up doubled.
    destination.log(priority, tag, logMessage.endsWith(StringDecoder._se_v1("").intern()) ? logMessage : (logMessage + StringDecoder._se_v1("").intern()));
  }

  private static String stackTraceToString(Throwable throwable) {
    if (throwable == null) {
      return "";
    }

    // Walks the cause chain without using it.
    for (Throwable t = throwable; t != null; t = t.getCause()) {
    }

    ByteArrayOutputStream sw = new ByteArrayOutputStream();
    PrintWriter pw = new PrintWriter(sw, false);
    throwable.printStackTrace(pw);
    pw.flush();
    return sw.toString();
  }

  /**
   * Priorities 1 to 5 each get their own decoded label; any other value, such as 0 or 6, falls
   * through to the default label.
   */
  private static String levelToString(int level) {
    switch (level) {
      case 1:
        return StringDecoder._se_v1("").intern();
      case 2:
        return StringDecoder._se_v1("").intern();
      case 3:
        return StringDecoder._se_v1("").intern();
      case 4:
        return StringDecoder._se_v1("").intern();
      case 5:
        return StringDecoder._se_v1("").intern();
    }

    return StringDecoder._se_v1("").intern();
  }

  /**
   * Scans running app processes for this pid; if the list is null or any call throws, the catch
   * keeps the decoded default name.
   */
  private static String getProcessName(Context context) {
    String processName = StringDecoder._se_v1("").intern();
    try {
      int pid = android.os.Process.myPid();
      ActivityManager am = (ActivityManager)
          context.getSystemService(StringDecoder._se_v1("").intern());
      List<RunningAppProcessInfo> procInfo = am.getRunningAppProcesses();
      for (RunningAppProcessInfo info : procInfo) {
        if (info.pid == pid) {
          processName = info.processName;
          break;
        }
      }
    } catch (Throwable ignored) {
    }

    return processName;
  }

  private String formatMessage(String message, Throwable t) {
    if (t != null && message != null) {
      message += StringDecoder._se_v1("").intern();
      message += stackTraceToString(t);
    }
    if (t != null && message == null) {
      message = stackTraceToString(t);
    }
    message = TextUtils.isEmpty(message) ? StringDecoder._se_v1("").intern() : message;
    message = message.trim();
    // Text that starts and ends with the decoded markers is re-indented by two spaces as a JSON
    // object, then tried again as an array; a parse failure leaves it unchanged.
    if (message.startsWith(StringDecoder._se_v1("").intern()) && message.endsWith(StringDecoder._se_v1("").intern())) {
      try {
        message = new JSONObject(message).toString(2);
      } catch (Throwable ignored) {
      }
    }
    if (message.startsWith(StringDecoder._se_v1("").intern()) && message.endsWith(StringDecoder._se_v1("").intern())) {
      try {
        message = new JSONArray(message).toString(2);
      } catch (Throwable ignored) {
      }
    }
    String location = getCallerLocation();
    // Location is appended only when there is no throwable, since a printed trace already carries
    // locations.
    return t == null ? message + StringDecoder._se_v1("").intern() + location : message;
  }

  private String getCallerMethod() {
    try {
      StackTraceElement traceElement = Thread.currentThread().getStackTrace()[stackDepth];
      return String.format(StringDecoder._se_v1("").intern(), traceElement.getClassName().substring(
          traceElement.getClassName().lastIndexOf(StringDecoder._se_v1("").intern()) + 1), traceElement.getMethodName());
    } catch (Throwable ignored) {
    }
    return "";
  }

  private String getCallerLocation() {
    try {
      // Reached through formatMessage, one call deeper than getCallerMethod, so the same index is
      // counted along a longer path; an index out of range is caught and yields an empty string.
      StackTraceElement traceElement = Thread.currentThread().getStackTrace()[stackDepth];
      return String.format(StringDecoder._se_v1("").intern(), (traceElement.getClassName().substring(traceElement.getClassName().lastIndexOf(StringDecoder._se_v1("").intern()) + 1) + StringDecoder._se_v1("").intern()), traceElement.getLineNumber());
    } catch (Throwable ignored) {
    }
    return "";
  }
}
