package com.getui.gtc.base.log.util;

import com.getui.gtc.base.log.ILogDestination;

public final class LogDestinations {

  public static <T> T checkNotNull(T t) {
    if (t == null) {
      throw new NullPointerException();
    }
    return t;
  }

  /** Guards a destination so that a failing write does not reach the caller. */
  public static ILogDestination wrap(final ILogDestination destination) {
    checkNotNull(destination);
    return new ILogDestination() {
      @Override
      public void log(int priority, String tag, String s) {
        try {
          destination.log(priority, tag, s);
        } catch (Throwable ignored) {
        }
      }
    };
  }
}
