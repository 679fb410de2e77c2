/*
 * Formats a log call and passes tag and message to a wrapped destination, with no timestamp or
 * process data. log builds the tag from the argument or the public instance tag plus the calling
 * method found by stack index. formatMessage adds any stack trace, pretty-prints JSON-looking text
 * and appends the caller's class and line.
 */
package com.getui.gtc.base.log.format;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.log.ILogDestination;
import com.getui.gtc.base.log.ILogFormatter;
import com.getui.gtc.base.log.file.DefaultDestination;
import com.getui.gtc.base.log.util.LogDestinations;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SimpleLogFormatter implements ILogFormatter {

  public int stackDepth;
  public String tag;

  private ILogDestination destination;

  /**
   * With no destination given, a new DefaultDestination is used.
   */
  public SimpleLogFormatter() {
    this(new DefaultDestination());
  }

  public SimpleLogFormatter(ILogDestination destination) {
    this.tag = "";
    this.stackDepth = 8;

    this.destination = LogDestinations.wrap(destination);
  }

  @Override
  public void log(int priority, String tag, String message, Throwable throwable) {
    // An empty argument falls back to the instance tag; if that is empty too, the tag is only the
    // caller method, otherwise tag, decoded separator and caller method.
    tag = TextUtils.isEmpty(tag) ? this.tag : tag;
    tag = TextUtils.isEmpty(tag) ? getCallerMethod() : tag + StringDecoder._se_v1("").intern() + getCallerMethod();
    message = formatMessage(message, throwable);

    destination.log(priority, tag, message);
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
   * Without a throwable the caller location is appended; with one, its printed trace follows the
   * message, and an empty message becomes a decoded placeholder before two-space JSON
   * pretty-printing is tried.
   */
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
    return t == null ? message + StringDecoder._se_v1("").intern() + location : message;
  }

  private String getCallerMethod() {
    try {
      // stackDepth is counted along the current call path, so wrappers between user code and log
      // change which frame is named; an index out of range is caught and yields an empty string.
      StackTraceElement traceElement = Thread.currentThread().getStackTrace()[stackDepth];
      return String.format(StringDecoder._se_v1("").intern(), traceElement.getClassName().substring(
          traceElement.getClassName().lastIndexOf(StringDecoder._se_v1("").intern()) + 1), traceElement.getMethodName());
    } catch (Throwable ignored) {
    }
    return "";
  }

  private String getCallerLocation() {
    try {
      StackTraceElement traceElement = Thread.currentThread().getStackTrace()[stackDepth];
      return String.format(StringDecoder._se_v1("").intern(), (traceElement.getClassName().substring(traceElement.getClassName().lastIndexOf(StringDecoder._se_v1("").intern()) + 1) + StringDecoder._se_v1("").intern()), traceElement.getLineNumber());
    } catch (Throwable ignored) {
    }
    return "";
  }
}
