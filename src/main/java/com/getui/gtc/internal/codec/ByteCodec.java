package com.getui.gtc.internal.codec;

import android.util.Base64;

/** Byte text codec (base64, no wrap) used by the file payloads. */
public final class ByteCodec {
  public static byte[] encode(byte[] bytes) {
    return Base64.encode(bytes, Base64.NO_WRAP);
  }

  public static byte[] decode(byte[] bytes) {
    try {
      return Base64.decode(bytes, Base64.NO_WRAP);
    } catch (IllegalArgumentException e) {
      return null;
    }
  }
}
