package com.getui.gtc.base;

import android.content.Context;

/** Holds the app's context for the area; set from the program's start. */
public final class GtcProvider {

  private static Context context;

  public static void setContext(Context c) {
    if (c != null) {
      context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
    }
  }

  public static Context context() {
    return context;
  }

  public static String getSdcardPath() {
    java.io.File dir = context == null ? null : context.getExternalFilesDir(null);
    return dir == null ? "" : dir.getAbsolutePath();
  }
}
