/*
 * Holds two constants, each decoded from Base64 text once at class initialization using the
 * platform default charset.
 */
package com.getui.gtc.config;

import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

public final class Settings2 {
  public static final String decodedFirst = new String(Base64.decode(StringDecoder._se_v1("").intern(), Base64.DEFAULT));
  public static final String decodedSecond = new String(Base64.decode(StringDecoder._se_v1("").intern(), Base64.DEFAULT));
}
