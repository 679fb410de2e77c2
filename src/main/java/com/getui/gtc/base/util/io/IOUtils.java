/*
 * Quiet closing, which skips null and swallows close errors, and Base64 encoding with
 * caller-chosen flags.
 */
package com.getui.gtc.base.util.io;

import java.io.Closeable;

public final class IOUtils {
  public static void safeClose(Closeable c) {
    if (c != null) {
      try {
        c.close();
      } catch (Throwable ignored) {
      }
    }
  }

  public static byte[] encode(byte[] bytes, int flags) {
    return android.util.Base64.encode(bytes, flags);
  }
}
